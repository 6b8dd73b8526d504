/*
 * Mutable setting that pairs a SettingType with a loosely typed value, plus an optional raw name
 * that overrides the type's own name. The typed getters either read the value's runtime class or
 * go through getStringValue. There, arrays and lists become comma-joined text, or JSON when their
 * first element is a Map. The numeric and boolean getters parse that text and return zero or false
 * when it is empty. A new instance starts as SettingType.UNKNOWN with an empty-string value.
 * Identity is the type plus the raw name; deepEquals also compares the rendered value.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

public class ConcreteSetting implements Setting
{
    private SettingType type = SettingType.UNKNOWN;
    private Object value = "";
    private String rawName = null;

    public ConcreteSetting()
    {
    }

    public ConcreteSetting(SettingType type, Object value)
    {
        this.type = type;
        this.value = value;
    }

    @Override
    public SettingType getType()
    {
        return type;
    }

    public void setType(SettingType type)
    {
        this.type = type;
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }

    public void setValue(Object value)
    {
        // Null is rejected here, though the two-argument constructor stores whatever it is given.
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public String getRawName()
    {
        if (rawName != null)
        {
            return rawName;
        }
        else
        {
            return type.getName();
        }
    }

    public void setRawName(String name)
    {
        this.rawName = name;
    }

    @Override
    public String getStringValue()
    {
        Object value = this.getValue();
        // Map[] is tested first so that even an empty Map array is serialised as JSON rather than
        // joined.
        if (value instanceof Map[])
        {
            return JsonUtil.serialize(value);
        }
        else if (value instanceof Object[])
        {
            Object[] array = (Object[]) value;
            if (array.length > 0 && array[0] instanceof Map)
            {
                return JsonUtil.serialize(value);
            }
            else
            {
                // Joins the elements with commas; for example, {1, 2, 3} becomes "1,2,3".
                return Joiner.on(",").join(array); // comma delimited
            }
        }
        else if (value instanceof List)
        {
            List list = (List) value;
            if (list.size() > 0 && list.get(0) instanceof Map)
            {
                return JsonUtil.serialize(value);
            }
            else
            {
                return Joiner.on(",").join(list); // comma delimited
            }
        }

        // Scalars fall through to String.valueOf. A null value becomes an empty string, so the
        // numeric getters return their defaults.
        return value != null ? String.valueOf(value) : "";
    }

    /**
     * Get the actual settings value as an object array. The values are delimited by comma.
     *
     * @return the array
     */
    @Override
    @JsonIgnore
    public Object[] getArrayValue()
    {
        Object value = this.getValue();
        if (value instanceof Object[])
        {
            // The stored array itself is returned, not a copy, so writes to it change this
            // setting.
            return (Object[]) value;
        }
        else if (value instanceof String)
        {
            // A string such as "a,b" yields {"a", "b"}. Lists and other types give an empty array.
            return ((String) value).split(",");
        }
        else
        {
            return new Object[0];
        }
    }

    /**
     * Get the value as an Integer array, parsing comma delimited strings.
     *
     * @return the array
     */
    @Override
    @JsonIgnore
    public Integer[] getIntegerArrayValue()
    {
        Object value = this.getValue();
        if (value instanceof Object[])
        {
            Object[] arr = (Object[]) this.getValue();
            Integer[] strArr = new Integer[arr.length];
            for (int i = 0; i < arr.length; i++)
            {
                // Each element must already be an Integer; anything else fails the cast.
                strArr[i] = (Integer) arr[i];
            }
            return strArr;
        }
        else if (value instanceof String)
        {
            String[] arr = ((String) value).split(",");
            Integer[] strArr = new Integer[arr.length];
            for (int i = 0; i < arr.length; i++)
            {
                // Tokens are parsed untrimmed, so "1,2" works but "1, 2" throws
                // NumberFormatException.
                strArr[i] = Integer.parseInt(arr[i]);
            }
            return strArr;
        }
        else
        {
            return new Integer[0];
        }
    }

    @Override
    @JsonIgnore
    public float getFloatValue()
    {
        String stringValue = this.getStringValue();
        if (StringUtils.isNotEmpty(stringValue))
        {
            return Float.parseFloat(stringValue);
        }
        else
        {
            return 0.0f;
        }
    }

    @Override
    @JsonIgnore
    public double getDoubleValue()
    {
        if (StringUtils.isNotEmpty(getStringValue()))
        {
            return Double.parseDouble(this.getStringValue());
        }
        else
        {
            return 0.0;
        }
    }

    @Override
    @JsonIgnore
    public int getIntValue()
    {
        if (StringUtils.isNotEmpty(getStringValue()))
        {
            return Integer.parseInt(this.getStringValue());
        }
        else
        {
            return 0;
        }
    }

    @Override
    @JsonIgnore
    public long getLongValue()
    {
        if (StringUtils.isNotEmpty(getStringValue()))
        {
            return Long.parseLong(this.getStringValue());
        }
        else
        {
            return 0;
        }
    }

    @Override
    @JsonIgnore
    public boolean getBooleanValue()
    {
        if (StringUtils.isNotEmpty(getStringValue()))
        {
            // Only a case-insensitive "true" gives true; any other non-empty text gives false.
            return Boolean.parseBoolean(this.getStringValue());
        }
        else
        {
            return false;
        }
    }

    public static ConcreteSetting of(SettingType type, Object value)
    {
        return new ConcreteSetting(type, value);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // When the type is set, only the type is hashed, so settings that equals treats as equal
        // share a hash whatever their raw names.
        result = prime * result + (type == null ? rawName.hashCode() : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ConcreteSetting other = (ConcreteSetting) obj;
        if (type != other.type) return false;
        // A missing raw name on either side acts as a wildcard, and the same type is then enough
        // for equality.
        if (rawName == null || other.rawName == null) return true;
        return rawName.equals(other.rawName);
    }

    @Override
    public String toString()
    {
        return "ConcreteSetting [type=" + type + ", value=" + value + "]";
    }

    public boolean deepEquals(ConcreteSetting other)
    {
        // Compares the rendered values on top of the type and raw-name check in equals.
        return this.equals(other) && this.getStringValue().equals(other.getStringValue());
    }

}
