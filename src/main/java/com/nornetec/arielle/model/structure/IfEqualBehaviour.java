/*
 * Plain Jackson-bound holder of a value, a target value and a list of setting types, with
 * null-safe field-by-field equality.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nornetec.arielle.model.types.SettingType;
import com.google.common.collect.ImmutableList;

/**
 * Only properties differing from their defaults are written, so null fields are left out, and
 * properties appear in alphabetical order.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonPropertyOrder(alphabetic = true)
public final class IfEqualBehaviour {
	private Object value;
	private Object targetValue;
	private ImmutableList<SettingType> targets;

	public Object getValue() {
		return value;
	}

	public Object getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public ImmutableList<SettingType> getTargets() {
		return targets;
	}

	public void setTargets(ImmutableList<SettingType> targets) {
		this.targets = targets;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		IfEqualBehaviour that = (IfEqualBehaviour) o;

		// Each field is compared null-safely: two nulls match, a null and a non-null do not.
		if (value != null ? !value.equals(that.value) : that.value != null) return false;
		if (targetValue != null ? !targetValue.equals(that.targetValue) : that.targetValue != null) return false;
		return targets != null ? targets.equals(that.targets) : that.targets == null;
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, with null counting as 0, so equal objects
		// hash alike.
		int result = value != null ? value.hashCode() : 0;
		result = 31 * result + (targetValue != null ? targetValue.hashCode() : 0);
		result = 31 * result + (targets != null ? targets.hashCode() : 0);
		return result;
	}
}
