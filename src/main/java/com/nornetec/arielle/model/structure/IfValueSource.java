package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.SettingType;

import java.util.Map;

/**
 * Chooses "then" when the environment value equals the configured comparison value, and "else" otherwise.
 */
public class IfValueSource extends ValueSource {
	SettingType comparisonValueFromEnv;
	Object value;

	@JsonProperty("then")
	ValueSource doThen;
	@JsonProperty("else")
	ValueSource doElse;

	@Override
	public Object valueFor(Object def, Map<SettingType, String> env) {
		// A missing environment entry never matches the configured value.
		String envValue = env.get(comparisonValueFromEnv);
		if(envValue != null && envValue.equals(String.valueOf(value))){
			return doThen.valueFor(def, env);
		}
		return doElse.valueFor(def, env);
	}

	@Override
	public SettingType getComparisonValueFromEnv() {
		return comparisonValueFromEnv;
	}

	public Object getValue() {
		return value;
	}

	public void setComparisonValueFromEnv(SettingType comparisonValueFromEnv) {
		this.comparisonValueFromEnv = comparisonValueFromEnv;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
