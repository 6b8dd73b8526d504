package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.nornetec.arielle.model.types.SettingType;

import java.util.Map;

/**
 * The "type" property picks the subclass, e.g. {"type":"gt"} builds a GreaterThanValueSource.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({
@JsonSubTypes.Type(value=IfValueSource.class, name="if"),
@JsonSubTypes.Type(value=GreaterThanValueSource.class, name="gt"),
@JsonSubTypes.Type(value=ConstantValueSource.class, name="v"),
@JsonSubTypes.Type(value=EnvironmentValueSource.class, name="env") })

public abstract class ValueSource {
    
    /**
     * Gets the value for this ValueSource
     * @param target the current value
     * @param propertyMap A map of SettingType->String to be used as overrides/inputs for specific Setting-based environment calls
     */
    @JsonIgnore
    public abstract Object valueFor(Object target, Map<SettingType, String> propertyMap);
    
    /**
     * Converts the comparand to the numeric type of the target when needed.
     *
     * e.g. - if a value is an Integer, convert the environment value from string to Integer
     */
    protected Object convertType(Object target, Object comparand) {
        // Integer targets are checked first, so they get integer parsing rather than double
        // parsing; a non-numeric string throws NumberFormatException.
        if ( target instanceof Integer ) {
            if ( !(comparand instanceof Integer)) {
                // A null comparand throws NullPointerException here.
                return Integer.parseInt(comparand.toString());
            }
        } else if ( target instanceof Number ) {
            if (!(comparand instanceof Number)) {
                return Double.parseDouble(comparand.toString());
            }
        }
        // Non-numeric targets, or comparands of the target's kind, are returned unchanged.
        return comparand;
    }
    
    public Object valueOrOverride(Object target, Map<SettingType, String> propertyMap) {
        Object result;
        final SettingType stToOverride = getComparisonValueFromEnv();
        if(stToOverride == null) {
            result = target;
        } else {
            // this value is overridden
            result = propertyMap.get(stToOverride);
        }
        
        return result;
    }
    
    /**
     * Returns the Setting whose environment value overrides the target, or null if none.
     */
    public abstract SettingType getComparisonValueFromEnv();
    
}
