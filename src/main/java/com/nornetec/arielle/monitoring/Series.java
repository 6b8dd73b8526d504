/*
 * Holds one column of string samples for a SeriesKey, indexed by sample row, and passes the key's
 * metadata through. The sample list is exposed and changed in place by its owners, and nulls mark
 * rows with no value.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.util.StringUtils;

import java.util.ArrayList;

public class Series {

    public final ArrayList<String> samples;
    public final SeriesKey key;

    public Series(SeriesKey key) {
        // 100 is only the initial capacity; the list grows as needed.
        this.samples = new ArrayList<>(100);
        this.key = key;
    }

    /**
     * Returns null for a negative or too-large id as well as for a stored null.
     */
    public String getValue(int sampleId) {
        if (sampleId < 0 || samples.size() <= sampleId) {
            return null;
        }
        return samples.get(sampleId);
    }

    public ArrayList<String> getSamples() {
        return samples;
    }

    public SeriesKey getKey() {
        return key;
    }

    /**
     * Gives NaN for values StringUtils.isEmptyOrNull accepts, for the text "null" in any case, and
     * for unparsable text after printing the stack trace. A comma is read as a decimal point, so
     * "1,5" gives 1.5.
     */
    public double getDoubleValue(int index) {
        String indexVal = getValue(index);
        if (StringUtils.isEmptyOrNull(indexVal) || indexVal.equalsIgnoreCase("null")) {
            return Double.NaN;
        }

        try {
            return Double.parseDouble(indexVal.replace(',', '.'));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return Double.NaN;
        }
    }

    /**
     * Same rules as getDoubleValue, at float precision.
     */
    public float getFloatValue(int index) {
        String indexVal = getValue(index);
        if (StringUtils.isEmptyOrNull(indexVal) || indexVal.equalsIgnoreCase("null")) {
            return Float.NaN;
        }

        try {
            return Float.parseFloat(indexVal.replace(',', '.'));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return Float.NaN;
        }
    }

    public SamplingInfo getSamplingInfo() {
        return key.getSamplingInfo();
    }

    public UnitType getSeriesUnit() {
        return key.getSeriesUnit();
    }

    public String getName() {
        return key.getName();
    }

    public VariableType getVariableType() {
        return key.getVariableType();
    }

    public DataVariant getDataVariant() {
        return key.getDataVariant();
    }

    public int size() {
        return samples.size();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Series series = (Series) o;

        if (!key.equals(series.key)) {
            return false;
        }
        if (!samples.equals(series.samples)) {
            return false;
        }

        return true;
    }

    /**
     * Includes the samples, so the hash changes as samples are added.
     */
    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + samples.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Series{" +
                "key=" + key +
                ", samples=" + samples +
                '}';
    }
}
