/*
 * Immutable result item that turns into a typed score carrying its status. Equality and hashing
 * cover all five fields, deviation included. The score built from it carries only type, value,
 * status and status text.
 */
package com.nornetec.arielle.model.impl;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.scores.ScoreImpl;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.base.Objects;

/**
 * Result item whose meaning comes from a TestDb result type; unit and name are read from the
 * type. Typed items have no quantity of their own.
 */
public class TypedWorkloadResultItem implements WorkloadResultItem {

    private final ResultType resultType;
    private final double value;
    /**
     * NaN when no deviation was measured; equals compares it by bit pattern.
     */
    private final double deviation;
    private final Status status;
    /**
     * Free text next to the status. Nothing checks it against the status, and toString leaves it
     * out.
     */
    private final String statusString;

    /**
     * A successful item: status OK with status text "OK" and no deviation (NaN).
     */
    public TypedWorkloadResultItem(ResultType resultType, double value) {
        this(resultType, value, Double.NaN, Status.OK, "OK");
    }

    public TypedWorkloadResultItem(ResultType resultType, double value, double deviation, Status status,
            String statusString) {
        this.resultType = resultType;
        this.value = value;
        this.deviation = deviation;
        this.status = status;
        this.statusString = statusString;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public float getFloatValue() {
        return (float) value;
    }

    @Override
    public String getUnit() {
        // Throws NullPointerException if the item was built with a null result type.
        return resultType.getEnglishUnit();
    }

    @Override
    public String getQuantity() {
        // Always null, never an empty string, so callers must check before using it as a name.
        return null;
    }

    @Override
    public ResultType getResultType() {
        return resultType;
    }

    @Override
    public Score getAsScore() {
        // A new score on every call; the deviation is not passed on.
        return new ScoreImpl(resultType, value, status, statusString);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(resultType, value, deviation, status, statusString);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TypedWorkloadResultItem other = (TypedWorkloadResultItem) obj;
        // Result types compare by identity and doubles by bit pattern, matching hashCode's boxing
        // of the doubles.
        return resultType == other.resultType
                && Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value)
                && Double.doubleToLongBits(deviation) == Double.doubleToLongBits(other.deviation)
                && status == other.status
                && Objects.equal(statusString, other.statusString);
    }

    @Override
    public String toString() {
        return "TypedWorkloadResultItem [resultType=" + resultType + ", value=" + value
                + ", deviation=" + deviation + ", status=" + status + "]";
    }
}
