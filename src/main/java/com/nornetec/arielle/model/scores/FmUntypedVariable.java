/*
 * Single-value script variable that also keeps a name, used only when it is printed; the value
 * itself is held by FmSingleValueVariable.
 */
package com.nornetec.arielle.model.scores;

import java.util.Locale;

/**
 * A single value stored under a script's local (lower-case) name, which has no result type.
 */
public class FmUntypedVariable extends FmSingleValueVariable {

    private final String name;

    public FmUntypedVariable(Number value, String name) {
        super(value);
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints the number's text, then the name in parentheses, with a trailing space: if
        // getNumber returns the Integer 3 and the name is x, the result is "3 (x) ".
        return String.format(Locale.ROOT, "%s (%s) ", getNumber(), name);
    }
}
