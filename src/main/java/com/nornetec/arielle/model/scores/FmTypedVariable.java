/*
 * Pairs a number with a ResultType tag, so that equality, hashing and the printed form all take
 * the tag into account on top of the inherited value check; it never reports itself as an array.
 */
package com.nornetec.arielle.model.scores;

import com.nornetec.arielle.model.types.ResultType;

import java.util.Locale;

public class FmTypedVariable extends FmSingleValueVariable {

    private ResultType type;

    public FmTypedVariable(Number value, ResultType type) {
        super(value);
        this.type = type;
    }

    public ResultType getType() {
        return type;
    }

    @Override
    public String toString() {
        // The output ends with a space, so value 3 with tag T prints as "3 (T) ".
        return String.format(Locale.ROOT, "%s (%s) ", getNumber(), type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FmTypedVariable)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        FmTypedVariable that = (FmTypedVariable) o;

        // Tags are compared by reference.
        return type == that.type;

    }

    @Override
    public int hashCode() {
        // A null tag adds 0 to the inherited hash.
        return 31 * super.hashCode() + (type != null ? type.hashCode() : 0);
    }

    @Override public boolean isArray() {
        return false;
    }
}
