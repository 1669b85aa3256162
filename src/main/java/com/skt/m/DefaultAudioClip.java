package com.skt.m;

import com.braberex.sound.XSound;

import java.io.IOException;

/**
 * The DefaultAudioClip represents various types of general audio content.
 * This class is not seen from the outside of the package, and it is
 * created by calling AudioSystem.getAudioClip
 *
 */
class DefaultAudioClip implements AudioClip
{
	/** Audio play format ID defined from XSound.java */
	private int type;
	/**
	 * Cleared by stop(), which lets play() tell a user stop apart from a normal end.
	 */
	private boolean playing;
	private byte[] data;
	private int offset, length;

	/**
	 * Constructor
	 * @param type	audio play format ID(XSound.XXXX: int type)
	 */
	private DefaultAudioClip(int type)
	{
		this.type = type;
	}

	/**
	 * Creates a DefaultAudioClip for a format supported by XSound.
	 * @param format	format name
	 * @throws UnsupportedFormatException if the format is not supported
	 */
	static AudioClip createAudioClip(String format)
		throws UnsupportedFormatException
	{
		int type = XSound.getFormatId(format);

		if ((type == 0) || (XSound.getFormat() & (type)) == 0) {
			throw new UnsupportedFormatException();
		}
		return new DefaultAudioClip(type);
	}

	/**
	 * It Opens the byte data of the audio content.
	 * @param data audio data to be played
	 * @param offset start of the audio data
	 * @param length audio data length
	 * @throws UnsupportedFormatException if the data is not valid for the format
	 */
	public void open(byte[] data, int offset, int length)
		throws UnsupportedFormatException, ResourceAllocException
	{
		// The data is validated against this clip's format before any field changes, so a rejected
		// open keeps the earlier data.
		if (XSound.isValidData(type, data, offset, length)) {
			this.data = data;
			this.offset = offset;
			this.length = length;
		} else {
			throw new UnsupportedFormatException();
		}
	}

	/**
	 * Closes the AudioClip, stopping it if it is playing.
	 */
	public void close()
		throws IOException
	{
		// Stops playback first so the native player is not left using data that is about to be
		// released.
		if (playing)
			stop();
		data = null;
		offset = 0;
		length = 0;
	}

	/**
	 * Plays the loaded data. If stop() was called while playing,
	 * a UserStopException is thrown.
	 * @param loop whether to play repeatedly
	 */
	private void play(boolean loop)
		throws UserStopException, IOException {

		// Set before the native call so a stop() made during playback can clear it.
		playing = true;
		// A negative native result means failure; the flag is reset so a later close() does not
		// call stop().
		if (XSound.play(type, data, offset, length, loop) < 0) {
			playing = false;
			throw new IOException();
		}

		// Still true means playback ended by itself; false means stop() cleared it, which is
		// reported as UserStopException.
		if (playing) {
			playing = false;
		} else {
			throw new UserStopException();
		}
	}

	/**
	 * Plays the audio once.
	 */
	public void play()
		throws UserStopException, IOException {

		play(false);
	}

	/**
	 * Plays the audio repeatedly.
	 */
	public void loop()
		throws UserStopException, IOException {

		play(true);
	}

	/**
	 * Stops playing.
	 */
	public void stop()
		throws IOException
	{
		// Cleared before the native stop so a pending play() reports a user stop even if the
		// native call then fails.
		playing = false;
		if (XSound.stop() < 0) {
			throw new IOException();
		}
	}

	/**
	 * Pauses playing.
	 */
	public void pause()
		throws IOException {
	
		if (XSound.pause() < 0) {
			throw new IOException();
		}
	}

	/**
	 * Resumes playing.
	 */
	public void resume()
		throws IOException
	{
		if (XSound.resume() < 0) {
			throw new IOException();
		}
	}
}
