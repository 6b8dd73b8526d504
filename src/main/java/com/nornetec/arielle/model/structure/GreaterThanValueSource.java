/*
 * Picks between two nested value sources by a numeric comparison: the environment value is
 * converted against the configured value, and if both are numbers and the converted one is
 * strictly greater, "then" is evaluated, otherwise "else".
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.SettingType;

import java.util.Map;

public class GreaterThanValueSource extends ValueSource {
	SettingType comparisonValueFromEnv;
	Object value;

	@JsonProperty("then")
	ValueSource doThen;
	@JsonProperty("else")
	ValueSource doElse;

	@Override
	public Object valueFor(Object def, Map<SettingType, String> env) {
		Object envValueConverted = convertType(value, valueOrOverride(def, env));
		if((envValueConverted instanceof Number)&&(value instanceof Number)){
			// Equal values go to "else": with value 10, a converted 12 takes "then" and 10 takes
			// "else".
			if(Double.compare(((Number) envValueConverted).doubleValue(), ((Number) value).doubleValue()) > 0) {
				return doThen.valueFor(def, env);
			}
		}
		return doElse.valueFor(def, env);
	}

	@Override
	public SettingType getComparisonValueFromEnv() {
		return comparisonValueFromEnv;
	}

	public void setComparisonValueFromEnv(SettingType comparisonValueFromEnv) {
		this.comparisonValueFromEnv = comparisonValueFromEnv;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
