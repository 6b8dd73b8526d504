/*
 * Abstract base for formatters that return CharSequence and take an applyCultureInfo flag.
 * Subclasses supply the four abstract methods, and the final ...ToString helpers call them with
 * the flag set to false and convert the result to a String.
 */
package com.nornetec.arielle.model.types.internal;

import javax.annotation.Nonnull;

public abstract class ResultFormatterLocal {
    /// Format ResultValue without Unit.
    @Nonnull
    public abstract CharSequence formatNoUnit(double value, boolean applyCultureInfo);

    @Nonnull
    public abstract CharSequence format(double value, boolean applyCultureInfo);

    @Nonnull
    public abstract CharSequence formatOnlyUnit(boolean applyCultureInfo);

    public abstract boolean isValueAnimatable(double value);

    /**
     * Final, so subclasses cannot change that string conversion always uses applyCultureInfo
     * false.
     */
    public final String formatToString(double value) {
        return format(value, false).toString();
    }

    public final String formatNoUnitToString(double value) {
        return formatNoUnit(value, false).toString();
    }

    public final String formatOnlyUnitToString() {
        return formatOnlyUnit(false).toString();
    }
}
