/*
 * Unchecked exception whose message is always the fixed test text.
 */
package com.nornetec.flamenco.exceptions;

public class CrashTestException extends RuntimeException {

    @Override
    public String getMessage() {
        return "This is a test!";
    }
}
