/*
 * Mutable compound result holding a value, a unit string and an optional residual. It turns these
 * into a custom score under a fixed name. Callers fill it through setters. clone makes an
 * independent field-by-field copy. equals and hashCode cover all four fields, including whether
 * the residual was set.
 */
package com.nornetec.arielle.model.impl;

import com.nornetec.arielle.model.CompoundResult;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.scores.ScoreCustomImpl;
import com.google.common.base.Objects;

/**
 * Compound result without a result type; it keeps the raw unit string. The residual counts as
 * provided once it has been set.
 */
@Deprecated
public class CompoundResultImpl implements CompoundResult {

    /**
     * Name of the score built from an untyped compound result.
     */
    private static final String SCORE_NAME = "compound_result";

    private double value;
    /**
     * Empty rather than null, so getAsScore and equals have a unit even when setUnit is never
     * called.
     */
    private String unit = "";
    /**
     * Stays 0 until setResidual is called; read it together with residualProvided to tell a real 0
     * from an unset one.
     */
    private double residual;
    private boolean residualProvided;

    @Override
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public double getResidual() {
        return residual;
    }

    public void setResidual(double residual) {
        this.residual = residual;
        // Any value, 0 included, marks the residual as provided, and nothing clears the flag
        // again.
        this.residualProvided = true;
    }

    @Override
    public boolean isResidualProvided() {
        return residualProvided;
    }

    @Override
    public Score getAsScore() {
        // Builds a new score on every call. The residual is not part of it, and the leading 0 is
        // passed as-is.
        return new ScoreCustomImpl(0, SCORE_NAME, value, unit);
    }

    @Override
    public CompoundResultImpl clone() {
        // Strings are immutable, so sharing unit with the copy is enough to make it independent.
        CompoundResultImpl copy = new CompoundResultImpl();
        copy.value = value;
        copy.unit = unit;
        copy.residual = residual;
        copy.residualProvided = residualProvided;
        return copy;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value, unit, residual, residualProvided);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CompoundResultImpl other = (CompoundResultImpl) obj;
        // Doubles compare by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ. This
        // matches how hashCode treats them through boxed Double.
        return Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value)
                && Objects.equal(unit, other.unit)
                && Double.doubleToLongBits(residual) == Double.doubleToLongBits(other.residual)
                && residualProvided == other.residualProvided;
    }

    @Override
    public String toString() {
        return "CompoundResultImpl [value=" + value + ", unit=" + unit + ", residual=" + residual
                + ", residualProvided=" + residualProvided + "]";
    }
}
