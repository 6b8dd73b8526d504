/*
 * A single-value variable used as the result type throughout. It adds a shared ZERO, prints just
 * its number, and equals only other FmTemporaryVariable instances before deferring to the
 * superclass comparison.
 */
package com.nornetec.arielle.model.scores;

public class FmTemporaryVariable extends FmSingleValueVariable
{
    public final static FmVariable ZERO = new FmTemporaryVariable(0);

    public FmTemporaryVariable(Number value)
    {
        super(value);
    }

    @Override
    public String toString()
    {
        return getNumber().toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FmTemporaryVariable)) {
            return false;
        }

        return super.equals(obj);
    }

    @Override
    public boolean isArray()
    {
        return false;
    }
}
