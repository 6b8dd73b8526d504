/*
 * Unchecked, so it can be thrown without being declared; it carries a message and, optionally, a
 * cause.
 */
package com.nornetec.flamenco.exceptions;

/**
 * Thrown when a fragment's host context does not fulfil the contract the fragment needs, or the
 * fragment is not attached.
 */
public class ContextException extends RuntimeException {

    public ContextException(String message) {
        super(message);
    }

    public ContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
