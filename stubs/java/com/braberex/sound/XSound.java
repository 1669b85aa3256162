/*
 * Stand-in for the phone: its sound chip. Written on Java SE. No sound is made: a clip's
 * playing time is read from its data (javax.sound parses it, no audio device is needed)
 * and play() waits that long. One player, so stop/pause/resume take no id.
 */
package com.braberex.sound;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class XSound {
  /** The format table: each id is one bit. */
  public static final int MIDI = 1, WAV = 2;
  private static final String[] NAMES = {"MIDI", "WAV"};
  private static final int[] IDS = {MIDI, WAV};
  private static final int MAX_VOLUME = 5;
  private static final int[] volumes = {3, 3};

  private static final Object lock = new Object();
  private static int playId;      // bumped by each play and stop: the one player's current play
  private static boolean paused;

  /** The bitmask of the formats the phone plays. */
  public static int getFormat() {
    return MIDI | WAV;
  }

  public static String[] getFormatNames() {
    String[] names = new String[NAMES.length];
    for (int i = 0; i < names.length; i++)
      names[i] = NAMES[i];
    return names;
  }

  /** The id of a format name, 0 for null or an unknown name. */
  public static int getFormatId(String name) {
    for (int i = 0; i < NAMES.length; i++)
      if (NAMES[i].equals(name))
        return IDS[i];
    return 0;
  }

  public static int getMaxVolume(int type) {
    return MAX_VOLUME;
  }

  public static int getVolume(int type) {
    return volumes[index(type)];
  }

  public static void setVolume(int type, int volume) {
    volumes[index(type)] = volume;
  }

  public static boolean isValidData(int type, byte[] data, int offset, int length) {
    return duration(type, data, offset, length) >= 0;
  }

  /**
   * Plays the clip: returns 0 when it has ended (loop: never by itself) or when stop() (or
   * another play) ends it, -1 for data it can't play.
   */
  public static int play(int type, byte[] data, int offset, int length, boolean loop) {
    long ms = duration(type, data, offset, length);
    if (ms < 0)
      return -1;
    synchronized (lock) {
      int me = ++playId;
      paused = false;
      lock.notifyAll();
      long left = Math.max(ms, 1);
      while (me == playId) {
        long start = System.currentTimeMillis();
        boolean held = paused;
        try {
          lock.wait(held ? 0 : left);
        } catch (InterruptedException e) {
          return -1;
        }
        if (me != playId)
          break;
        if (!held)
          left -= System.currentTimeMillis() - start;
        if (left <= 0) {
          if (!loop)
            break;
          left = Math.max(ms, 1);
        }
      }
      return 0;
    }
  }

  public static int stop() {
    synchronized (lock) {
      playId++;
      paused = false;
      lock.notifyAll();
      return 0;
    }
  }

  public static int pause() {
    return setPaused(true);
  }

  public static int resume() {
    return setPaused(false);
  }

  private static int setPaused(boolean p) {
    synchronized (lock) {
      paused = p;
      lock.notifyAll();
      return 0;
    }
  }

  private static int index(int type) {
    for (int i = 0; i < IDS.length; i++)
      if (IDS[i] == type)
        return i;
    throw new IllegalArgumentException("unknown sound format " + type);
  }

  /** The clip's playing time in ms, from its header; -1 for bad data or ranges. */
  private static long duration(int type, byte[] data, int offset, int length) {
    if (data == null || offset < 0 || length <= 0 || offset > data.length - length)
      return -1;
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
      if (type == MIDI)
        return MidiSystem.getSequence(in).getMicrosecondLength() / 1000;
      if (type == WAV) {
        AudioFileFormat f = AudioSystem.getAudioFileFormat(in);
        if (f.getType() != AudioFileFormat.Type.WAVE)
          return -1;
        return (long) (f.getFrameLength() * 1000L / f.getFormat().getFrameRate());
      }
    } catch (Exception e) {
      // not data of this format
    }
    return -1;
  }
}
