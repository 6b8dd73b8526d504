/*
 * Value source that returns its stored constant, shaped to the kind of value it replaces.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.SettingType;

import java.util.Map;

/**
 * Gives a fixed value, {"type": "v", "value": ...}, converted to the numeric type of the current
 * value when that is a number.
 */
public class ConstantValueSource extends ValueSource {
	Object value;

	@Override
	public Object valueFor(Object def, Map<SettingType, String> env) {
		if (value instanceof Number && def instanceof Number) {
			// Example: constant 2.7 with an Integer current value gives 2 (truncated); with any
			// other number type it gives 2.7 as a Double.
			return def instanceof Integer ? (Object) ((Number) value).intValue() : (Object) ((Number) value).doubleValue();
		}
		// A null constant gives null, not the current value.
		return value == null ? null : convertType(def, value);
	}

	/**
	 * A constant reads nothing from the environment.
	 */
	@JsonIgnore
	@Override
	public SettingType getComparisonValueFromEnv() {
		return null;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
