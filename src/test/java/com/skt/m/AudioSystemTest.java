/*
 * Tests the AudioSystem clip API with clips built in memory: a silent WAV of a chosen length and a
 * one-note MIDI file. play and loop block their caller, so the stop, pause and close cases run
 * them on a helper thread through start and watch that thread and its result slot. tearDown closes
 * whichever clip the test opened last, and timing checks use wide margins.
 */
package com.skt.m;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class AudioSystemTest {
  /** A WAV clip of 8-bit mono 8 kHz silence lasting ms milliseconds. */
  static byte[] wav(int ms) {
    // At 8000 one-byte samples per second each millisecond is 8 bytes: wav(300) holds 2400 data
    // bytes.
    int n = ms * 8;
    byte[] b = new byte[44 + n];
    // The RIFF size is the file length minus 8: 44 + n - 8 = 36 + n.
    put(b, 0, "RIFF", 36 + n);
    put(b, 8, "WAVEfmt ", 16);
    // Format chunk, little-endian: PCM (1), one channel, 8000 Hz (0x1f40), 8000 bytes per second,
    // block align 1, 8 bits per sample.
    byte[] fmt = {1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0};
    System.arraycopy(fmt, 0, b, 20, 16);
    put(b, 36, "data", n);
    // Unsigned 8-bit PCM centers on 0x80, so this data is silence.
    Arrays.fill(b, 44, b.length, (byte) 0x80);
    return b;
  }

  private static void put(byte[] b, int at, String tag, int size) {
    for (int i = 0; i < tag.length(); i++) b[at + i] = (byte) tag.charAt(i);
    int p = at + tag.length();
    // Writes size as four little-endian bytes right after the tag.
    for (int i = 0; i < 4; i++) b[p + i] = (byte) (size >> (8 * i));
  }

  /** A MIDI file of one note lasting half a second (96 ticks at 120 bpm). */
  static final byte[] MIDI = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
      'M', 'T', 'r', 'k', 0, 0, 0, 12, 0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64,
      0, (byte) 0xff, 0x2f, 0};

  private AudioClip clip;

  @After
  public void tearDown() throws IOException {
    if (clip != null) clip.close();
  }

  /**
   * Kept in the field so tearDown closes it even when an assertion fails.
   */
  private AudioClip open(String format, byte[] data) throws Exception {
    clip = AudioSystem.getAudioClip(format);
    clip.open(data, 0, data.length);
    return clip;
  }

  /** Runs play() or loop() on its own thread until it plays; its outcome lands in result[0]. */
  private Thread start(final boolean loop, final Object[] result) {
    Thread t = new Thread() {
      public void run() {
        try {
          if (loop) clip.loop(); else clip.play();
          result[0] = "ended";
        } catch (Exception e) {
          result[0] = e;
        }
      }
    };
    t.start();
    long end = System.currentTimeMillis() + 5000;
    // A thread in TIMED_WAITING is taken as the player blocked in a timed wait, that is, playing;
    // after 5 s the thread is returned regardless.
    while (t.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end)
      Thread.yield(); // until the player plays
    return t;
  }

  @Test
  public void formatsAndVolumes() throws Exception {
    assertEquals(Arrays.asList("MIDI", "WAV"), Arrays.asList(AudioSystem.getClipFormats()));
    int max = AudioSystem.getMaxVolume("WAV");
    assertTrue(max > 0);
    AudioSystem.setVolume("WAV", max);
    AudioSystem.setVolume("MIDI", 0);
    assertEquals(max, AudioSystem.getVolume("WAV"));
    assertEquals(0, AudioSystem.getVolume("MIDI"));
    // Both -1 and max + 1 lie outside 0..max, and the later check shows a rejected call leaves the
    // volume as it was.
    for (int v : new int[] {-1, max + 1}) {
      try {
        AudioSystem.setVolume("WAV", v);
        fail("volume " + v);
      } catch (IllegalArgumentException expected) {
      }
    }
    assertEquals(max, AudioSystem.getVolume("WAV"));
    try {
      AudioSystem.getVolume("MP3");
      fail();
    } catch (UnsupportedFormatException expected) {
    }
  }

  @Test
  public void playBlocksUntilTheClipEnds() throws Exception {
    long t0 = System.currentTimeMillis();
    open("WAV", wav(300)).play();
    long wavMs = System.currentTimeMillis() - t0;
    // A 300 ms clip: 250 allows for timer granularity, 2000 bounds how long play may block.
    assertTrue("wav played " + wavMs + " ms", wavMs >= 250 && wavMs < 2000);
  }

  @Test
  public void loopRunsUntilStopAndPlayStopped() throws Exception {
    for (boolean loop : new boolean[] {true, false}) {
      // The loop case uses a 100 ms clip, so after 400 ms the thread is alive only if it repeats;
      // the play case uses 2000 ms so it is still playing when stopped.
      open("WAV", wav(loop ? 100 : 2000));
      Object[] result = new Object[1];
      Thread t = start(loop, result);
      if (loop) Thread.sleep(400);
      assertTrue(t.isAlive());
      clip.stop();
      t.join(2000);
      // A stopped play or loop ends by throwing UserStopException rather than returning.
      assertTrue(String.valueOf(result[0]), result[0] instanceof UserStopException);
    }
  }

  @Test
  public void pauseAndResume() throws Exception {
    open("WAV", wav(200));
    Object[] result = new Object[1];
    Thread t = start(false, result);
    clip.pause();
    // Twice the clip's length, so a clip that kept playing while paused would already have ended.
    Thread.sleep(400);
    assertTrue("a paused clip still plays", t.isAlive());
    clip.resume();
    t.join(2000);
    assertEquals("ended", result[0]);
  }

  @Test
  public void closeStopsAndForgetsTheData() throws Exception {
    open("WAV", wav(100));
    Object[] result = new Object[1];
    Thread t = start(true, result);
    // close while looping stops playback as stop does, and a later play fails with IOException
    // because the data is gone.
    clip.close();
    t.join(2000);
    assertTrue(String.valueOf(result[0]), result[0] instanceof UserStopException);
    try {
      clip.play();
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void unsupportedFormatsAndInvalidData() throws Exception {
    for (String f : new String[] {"MP3", null}) {
      try {
        AudioSystem.getAudioClip(f);
        fail(f);
      } catch (UnsupportedFormatException expected) {
      }
    }
    clip = AudioSystem.getAudioClip("MIDI");
    byte[] wav = wav(10);
    // A MIDI clip must reject each: 40 zero bytes, a valid WAV, and the MIDI file starting at
    // offset 4, past its "MThd" tag.
    byte[][] bad = {new byte[40], wav, MIDI};
    int[][] ranges = {{0, 40}, {0, wav.length}, {4, MIDI.length}};
    for (int i = 0; i < bad.length; i++) {
      try {
        clip.open(bad[i], ranges[i][0], ranges[i][1]);
        fail("data " + i);
      } catch (UnsupportedFormatException expected) {
      }
    }
  }
}
