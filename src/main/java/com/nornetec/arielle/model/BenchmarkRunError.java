/*
 * An immutable pair of a status and a message for a failed benchmark run. equals and hashCode
 * cover both fields, so equal errors can be collapsed in a set or used as map keys.
 */
package com.nornetec.arielle.model;

import com.google.common.base.Objects;

/**
 * An error registered for a whole benchmark run, with the status that caused it.
 */
public class BenchmarkRunError {

    private final Status status;
    private final String message;

    public BenchmarkRunError(Status status, String message) {
        this.status = status;
        // Either argument may be null; equals, hashCode and toString all handle null values.
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(status, message);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BenchmarkRunError other = (BenchmarkRunError) obj;
        return status == other.status && Objects.equal(message, other.message);
    }

    @Override
    public String toString() {
        return "BenchmarkRunError [status=" + status + ", message=" + message + "]";
    }
}
