/*
 * Parses a comma-separated float setting into an immutable list kept in ascending order, so the
 * same numbers given in any order compare equal.
 */
package com.nornetec.booga.model;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SortedFloatListSettingValue {
    /**
     * A comma with any surrounding whitespace is a separator; trimming and dropping empty pieces
     * makes input such as "1.5, ,2" yield two elements.
     */
    private static final Pattern SPLIT_PATTERN = Pattern.compile("\\s*,\\s*");
    private static final Splitter SPLITTER = Splitter.on(SPLIT_PATTERN).trimResults().omitEmptyStrings();

    private final ImmutableList<Float> value;

    public SortedFloatListSettingValue(String s) {
        ImmutableList.Builder<Float> value = new ImmutableList.Builder<Float>();
        // Float.parseFloat throws NumberFormatException on any piece that is not a number; an
        // empty or blank string gives an empty list.
        for (String element : SPLITTER.split(s)) {
            value.add(Float.parseFloat(element));
        }
        // Example: "3, 1.5, 2" becomes [1.5, 2.0, 3.0].
        this.value = ImmutableList.copyOf(Ordering.natural().sortedCopy(value.build()));
    }

    public SortedFloatListSettingValue() {
        value = ImmutableList.of();
    }

    public SortedFloatListSettingValue(List<Float> floats) {
        // Natural ordering throws NullPointerException on a null element, so the input list must
        // hold no nulls.
        this.value = ImmutableList.copyOf(Ordering.natural().sortedCopy(floats));
    }

    @Override
    public String toString() {
        return "FloatListSettingValue [floats=" + value.size() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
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
        SortedFloatListSettingValue other = (SortedFloatListSettingValue) obj;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    public ImmutableList<Float> getList() {
        return value;
    }

    /**
     * Each value is followed by ", ", so the string ends with a trailing separator and is empty
     * for an empty list.
     */
    public String getListString() {
        StringBuilder sb = new StringBuilder();
        for (Float f : value) {
            sb.append(f);
            sb.append(", ");
        }
        return sb.toString();
    }
}
