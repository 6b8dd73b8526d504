/*
 * Value source that takes the value named by comparisonValueFromEnv from the environment map and
 * converts it to the type of the current value.
 */
package com.nornetec.arielle.model.structure;

import com.nornetec.arielle.model.types.SettingType;

import java.util.Map;

/**
 * Gives the environment value of a setting, {"type": "env", "comparisonValueFromEnv": "SETTING_TYPE"},
 * converted to the numeric type of the current value when that is a number. Without that
 * environment value the current value is kept.
 */
public class EnvironmentValueSource extends ValueSource {
	SettingType comparisonValueFromEnv;

	@Override
	public Object valueFor(Object def, Map<SettingType, String> env) {
		Object envValue = valueOrOverride(def, env);
		// With no environment value, the current value is returned unchanged rather than null.
		if (envValue == null) {
			return def;
		}
		return convertType(def, envValue);
	}

	@Override
	public SettingType getComparisonValueFromEnv() {
		return comparisonValueFromEnv;
	}

	public void setComparisonValueFromEnv(SettingType comparisonValueFromEnv) {
		this.comparisonValueFromEnv = comparisonValueFromEnv;
	}
}
