/*
 * Immutable typed string value that Jackson creates from its type and value properties, with
 * equality on both.
 */
package com.nornetec.arielle.model.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.InfoItem;
import com.nornetec.arielle.model.types.InfoItemType;
import com.google.common.base.Objects;

/**
 * Immutable typed info item with a string value.
 */
public class InfoItemImpl implements InfoItem {

    private final InfoItemType type;
    private final String value;

    /**
     * Jackson binds the two properties by name. Unknown properties are not declared ignorable
     * here, so whether extra JSON fields fail depends on the mapper's settings.
     */
    @JsonCreator
    public InfoItemImpl(@JsonProperty("type") InfoItemType type, @JsonProperty("value") String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public InfoItemType getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InfoItemImpl other = (InfoItemImpl) obj;
        // Types compare by identity and values by Objects.equal, so a null value equals only
        // another null value.
        return type == other.type && Objects.equal(value, other.value);
    }

    @Override
    public String toString() {
        return "InfoItemImpl [type=" + type + ", value=" + value + "]";
    }
}
