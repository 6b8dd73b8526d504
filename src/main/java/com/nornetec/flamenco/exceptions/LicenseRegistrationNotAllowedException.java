package com.nornetec.flamenco.exceptions;

/**
 * Exception thrown when something denies the license registration
 */
public class LicenseRegistrationNotAllowedException extends IllegalArgumentException {

    /**
     * Extends IllegalArgumentException, so callers catching that type also catch this denial.
     */
    public LicenseRegistrationNotAllowedException() {
        super();
    }

    public LicenseRegistrationNotAllowedException(String message) {
        super(message);
    }
}
