package com.skt.m;

/**
 * Thrown by AudioClip.play() and loop() when the play was ended by stop().
 */
public class UserStopException extends Exception {

    /**
     * Carries no message; the exception type alone tells the cause.
     */
    public UserStopException() {
        super();
    }
}
