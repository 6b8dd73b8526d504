package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.InfoItemType;

public interface InfoItem
{
    /**
     * System information
     *
     * @return the type
     */
    InfoItemType getType();

    /**
     * Get the value as string
     *
     * @return the string value
     */
    String getValue();
}
