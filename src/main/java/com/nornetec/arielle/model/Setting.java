package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.SettingType;

public interface Setting
{
    SettingType getType();

    /**
     * Get the value of setting raw.
     *
     * @return setting value.
     */
    Object getValue();

    /**
     * Get the raw name of the setting within the report.
     *
     * @return the raw name
     */
    String getRawName();

    /**
     * Convert other values to String
     *
     * @return the string
     */
    String getStringValue();

    /**
     * Convert the value to int. NOTE: may fail with a parsing error if string is not pure value, eg. 24bit
     *
     * @return the int
     */
    int getIntValue();

    /**
     * Convert the value to long. NOTE: may fail with a parsing error if string is not pure value
     *
     * @return the long
     */
    long getLongValue();

    /**
     * Convert the value to float. NOTE: may fail with a parsing error if string is not pure value
     *
     * @return the float
     */
    float getFloatValue();

    /**
     * Convert the value to double. NOTE: may fail with a parsing error if string is not pure value
     *
     * @return the double
     */
    double getDoubleValue();

    /**
     * Convert the value to boolean.
     *
     * @return the boolean
     */
    boolean getBooleanValue();

    /**
     * Casts Object[] to array if possible, does NO copy
     *
     * @return the object[]
     */
    Object[] getArrayValue();

    /**
     * Converts array to Integer[] if possible, may be slow (!) while does elementwise copy.
     *
     * @return the array
     */
    Integer[] getIntegerArrayValue();
}
