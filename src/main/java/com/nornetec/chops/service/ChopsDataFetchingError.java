/*
 * Unchecked exception that adds nothing to RuntimeException except its own type; its three
 * constructors pass a message, a cause, or both to the superclass.
 */
package com.nornetec.chops.service;

public class ChopsDataFetchingError extends RuntimeException {

    private static final long serialVersionUID = 4930504950447551422L;

    public ChopsDataFetchingError(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ChopsDataFetchingError(final String message) {
        super(message);
    }

    public ChopsDataFetchingError(final Throwable cause) {
        super(cause);
    }
}
