package com.skt.m;

import java.io.IOException;

/**
 * An audio clip of one sound format, made by AudioSystem.getAudioClip.
 * It is opened with the clip data, then played once or repeatedly.
 */
public interface AudioClip {
	/**
	 * Opens the audio data.
	 * @throws UnsupportedFormatException if the data is not valid for the format
	 */
	public void open(byte[] data, int offset, int length)
		throws UnsupportedFormatException, ResourceAllocException;

	/** Closes the clip, stopping it if it is playing. */
	public void close() throws IOException;

	/**
	 * Plays the clip once; returns when it ends.
	 * @throws UserStopException if stop() ended the play
	 */
	public void play() throws UserStopException, IOException;

	/**
	 * Plays the clip repeatedly until stop().
	 * @throws UserStopException when stop() ends the play
	 */
	public void loop() throws UserStopException, IOException;

	/** Stops playing. */
	public void stop() throws IOException;

	/** Pauses playing. */
	public void pause() throws IOException;

	/** Resumes playing. */
	public void resume() throws IOException;
}
