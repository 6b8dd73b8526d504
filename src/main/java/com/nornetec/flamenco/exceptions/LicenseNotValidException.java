package com.nornetec.flamenco.exceptions;

/**
 * Exception thrown when the license check fails
 */
public class LicenseNotValidException extends IllegalArgumentException {

    /**
     * New instance where the given string is the message
     */
    public LicenseNotValidException(String message) {
        // Passes the message unchanged to IllegalArgumentException.
        super(message);
    }
}
