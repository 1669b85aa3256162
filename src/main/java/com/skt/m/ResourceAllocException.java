package com.skt.m;

/**
 * Exception declared by the AudioClip.open() method.
 */
public class ResourceAllocException extends Exception {

    /**
     * Carries no message or cause; the type alone signals the failure.
     */
    public ResourceAllocException() { 
        super() ;
    }

}
