/*
 * Immutable value that pairs a problem type with a message; equality and hashing both use the two
 * fields, so problems with the same type and text compare equal.
 */
package com.nornetec.arielle.validation.model;

public class ValidationProblem {

    private final ValidationProblemType type;
    private final String message;

    public ValidationProblem(ValidationProblemType type, String message) {
        this.type = type;
        this.message = message;
    }

    public ValidationProblemType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ValidationProblem [type=" + type + ", message=" + message + "]";
    }

    @Override
    public int hashCode() {
        // Combines the message hash and the type hash with multiplier 31; a null field contributes
        // 0, in step with equals, which treats two null messages as equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ValidationProblem other = (ValidationProblem) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        // Types are enum constants, so a reference comparison is enough and also covers null.
        if (type != other.type)
            return false;
        return true;
    }


}
