/*
 * A mutable named group holding an ordered list of report rows, one level above
 * FormattedNameValue. The list defaults to empty, and the constructor and setter store the
 * reference they are given. Groups compare by name and by their rows in order.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Represents a named group of name-value elements, such as the details of one graphics card.
 */
public class FormattedNameValueObject
{
    private String name;
    private List<FormattedNameValue> value = ImmutableList.of();

    public FormattedNameValueObject() {
    }

    public FormattedNameValueObject(final String name, final List<FormattedNameValue> value) {
        this.name = name;
        // A null list is kept as null. equals and hashCode handle it, but treat it as different
        // from an empty list.
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<FormattedNameValue> getValue()
    {
        return value;
    }

    public void setValue(List<FormattedNameValue> value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof FormattedNameValueObject)) return false;

        FormattedNameValueObject that = (FormattedNameValueObject) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "FormattedNameValueObject{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
