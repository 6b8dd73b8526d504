/*
 * Mutable result item for measurements that lack a result type. It is filled either through the
 * three-argument constructor or field by field through setters. Besides the value, it records raw
 * text, a deviation and start and stop times. Those extra fields only take part in equals,
 * hashCode and, except the raw text, toString. getAsScore turns quantity, value and unit into a
 * custom score, and getResultType reports the unknown marker so callers can tell custom items from
 * typed ones.
 */
package com.nornetec.arielle.model.impl;

import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.scores.ScoreCustomImpl;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.base.Objects;

import org.joda.time.DateTime;

/**
 * Result item without a TestDb result type; it names its own quantity and unit. Quantity and unit
 * default to empty strings, the deviation to NaN.
 */
public class CustomWorkloadResultItem implements WorkloadResultItem {

    private String quantity = "";
    private String unit = "";
    private double value;
    /**
     * Stays null unless setRawValue is called; toString leaves it out.
     */
    private String rawValue;
    /**
     * NaN marks no deviation. Because equals compares bit patterns, two items that both lack a
     * deviation still compare equal.
     */
    private double deviation = Double.NaN;
    /**
     * Both times stay null until set, and nothing checks that stop comes after start.
     */
    private DateTime start;
    private DateTime stop;

    public CustomWorkloadResultItem() {
    }

    /**
     * Deviation stays NaN, and raw value, start and stop stay null. A null quantity or unit
     * replaces the empty-string defaults.
     */
    public CustomWorkloadResultItem(String quantity, String unit, double value) {
        this.quantity = quantity;
        this.unit = unit;
        this.value = value;
    }

    @Override
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public float getFloatValue() {
        // Narrowing to float drops precision: 0.1 becomes about 0.100000001 when widened back, and
        // values above Float.MAX_VALUE become infinity.
        return (float) value;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public void setDeviation(double deviation) {
        this.deviation = deviation;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public void setStop(DateTime stop) {
        this.stop = stop;
    }

    /**
     * Custom items have no result type.
     */
    @Override
    public ResultType getResultType() {
        return UnknownResultType.UNKNOWN;
    }

    /**
     * The score is named after the quantity.
     */
    @Override
    public Score getAsScore() {
        // Built anew from the current fields on each call. Deviation, raw value and times are not
        // carried into the score, and the leading 0 is passed as-is.
        return new ScoreCustomImpl(0, quantity, value, unit);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(quantity, unit, value, rawValue, deviation, start, stop);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CustomWorkloadResultItem other = (CustomWorkloadResultItem) obj;
        // All seven fields must match, with doubles compared by bit pattern so NaN deviations are
        // equal.
        return Objects.equal(quantity, other.quantity)
                && Objects.equal(unit, other.unit)
                && Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value)
                && Objects.equal(rawValue, other.rawValue)
                && Double.doubleToLongBits(deviation) == Double.doubleToLongBits(other.deviation)
                && Objects.equal(start, other.start)
                && Objects.equal(stop, other.stop);
    }

    @Override
    public String toString() {
        return "CustomWorkloadResultItem [quantity=" + quantity + ", unit=" + unit + ", value=" + value
                + ", deviation=" + deviation + ", start=" + start + ", stop=" + stop + "]";
    }
}
