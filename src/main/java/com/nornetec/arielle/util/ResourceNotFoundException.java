/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.nornetec.arielle.util;

public class ResourceNotFoundException extends RuntimeException {
    public ResourceNotFoundException(final String msg) { super(msg); }
}
