/*
 * Unchecked exception, carrying only a message, raised when a lookup finds no entry.
 */
package com.nornetec.arielle.model.testdb;

public class TestDbItemNotFoundException extends RuntimeException {
    public TestDbItemNotFoundException(String message) {
        super(message);
    }
}
