/*
 * Unchecked exception that carries a message and, in the second form, the underlying cause of the
 * failed read or write.
 */
package com.nornetec.arielle.serialization;

/**
 * Unchecked failure to read or write a serialized model, so callers need not declare it.
 */
public class SerializationException extends RuntimeException {

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
