/*
 * A mutable report row that pairs a name with a text value and an optional list of child rows, so
 * detail rows can nest under a summary row to any depth. Rows can be filled field by field through
 * the no-argument constructor and the setters. Equality and the hash code cover the name, the
 * value and the child list, so two rows are equal only when their whole subtrees are equal.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Represents a single name-value element of a result report, with optional more detailed
 * name-value elements under it.
 */
public class FormattedNameValue
{
    private String name;
    private String value;
    /**
     * Detail rows of this element, such as the single memory modules under the total memory; empty
     * when there are none.
     */
    private List<FormattedNameValue> more = ImmutableList.of();

    public FormattedNameValue() {
    }

    public FormattedNameValue(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public FormattedNameValue(final String name, final String value, final List<FormattedNameValue> more) {
        this(name, value);
        // The list is stored as given, so a null here replaces the empty default. equals, hashCode
        // and toString all accept a null list.
        this.more = more;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public List<FormattedNameValue> getMore()
    {
        return more;
    }

    public void setMore(List<FormattedNameValue> more)
    {
        this.more = more;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof FormattedNameValue)) return false;

        FormattedNameValue that = (FormattedNameValue) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        // List equality compares children in order, recursing through each child's own equals. A
        // null list differs from an empty one.
        return more != null ? more.equals(that.more) : that.more == null;
    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        // Null fields hash as 0, which matches equals treating two nulls as equal.
        result = 31 * result + (more != null ? more.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "FormattedNameValue{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", more=" + more +
                '}';
    }
}
