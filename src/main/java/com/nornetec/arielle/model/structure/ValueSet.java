/*
 * Contract for the value held by a setting: its kind, an optional numeric range, its allowed
 * values and immutable flag. It also covers how the value is validated, set from text or from a T,
 * copied and written as JSON. In this package, StringArrayValue splits text on commas, and
 * TextValue takes text as it is.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

/**
 * Represents the value state of a Setting.
 *
 * @see SelectableValue
 */
public interface ValueSet<T> {

    @JsonIgnore
    public ValuePrototype getValuePrototype();

    public Number getMinValue();

    public Number getMaxValue();

    @JsonIgnore
    public boolean isValidString(String serializedValue);

    public boolean trySetString(String serializedValue);

    /**
     * Implementations in this package return true only when the value was accepted and stored.
     */
    public boolean trySet(T value);

    public boolean tryAdd(T valueToAddToCollection);

    public Object getValue();


    public void writeJson(String name, JsonGenerator jgen) throws IOException;

    @JsonIgnore
    public boolean isValid();

    @JsonIgnore
    public boolean isValid(T value);

    public ValueSet copy();

    public ImmutableList<SelectableValue<T>> getAllowedValues();
    
    public boolean isImmutable();

    /**
     * Returns a boolean, unlike a plain setter; its meaning is set by each implementation.
     */
    public boolean setImmutable(boolean immutable);
    
    /**
     * Gets a copy of this, but mutable.
     */
    public ValueSet copyMutable();

    public boolean isRanged();


}
