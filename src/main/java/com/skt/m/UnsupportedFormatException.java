package com.skt.m;

/**
 * Thrown when a sound format or the audio data is not supported.
 */
public class UnsupportedFormatException extends Exception {

    /**
     * Carries no message; the exception type alone tells the cause.
     */
    public UnsupportedFormatException() {
        super();
    }
}
