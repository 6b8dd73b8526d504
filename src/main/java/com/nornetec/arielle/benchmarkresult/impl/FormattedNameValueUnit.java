/*
 * Adds a unit string to FormattedNameValue, so a score value can carry its unit alongside the name
 * and value.
 */
package com.nornetec.arielle.benchmarkresult.impl;

/**
 * Represents a single name-value element that also has unit for the value
 */
public class FormattedNameValueUnit extends FormattedNameValue
{
    private String unit;

    public FormattedNameValueUnit() {
    }

    public FormattedNameValueUnit(final String name, final String value, final String unit) {
        super(name, value);
        this.unit = unit;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    /**
     * Equal only when the other object is a FormattedNameValueUnit, the parent fields match and
     * the units match, with two null units counting as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof FormattedNameValueUnit)) return false;
        if (!super.equals(o)) return false;

        FormattedNameValueUnit that = (FormattedNameValueUnit) o;

        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;

        return true;
    }

    /**
     * Extends the parent hash with the unit's hash, counting a null unit as 0, so equal objects
     * keep equal hashes.
     */
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "FormattedNameValueUnit{" +
                "unit='" + unit + '\'' +
                "} " + super.toString();
    }
}
