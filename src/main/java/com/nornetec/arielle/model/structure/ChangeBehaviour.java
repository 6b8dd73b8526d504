/*
 * Holds what a setting's value leads to: an optional value source that computes the value, and a
 * list of if-equal rules. Jackson builds it from the setting's "onChange" object and writes it
 * with its properties in alphabetical order, leaving out a null source and an empty list.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * What follows from a setting's value: the JSON "onChange" of a setting, such as
 * {"valueSource": {"type": "gt", ...}} or {"ifEqual": [{"value": ..., "targets": [...], "targetValue": ...}]}.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonPropertyOrder(alphabetic = true)
public final class ChangeBehaviour {
	/**
	 * No value source and no dependent settings; the default of every setting.
	 */
	public static final ChangeBehaviour NO_BEHAVIOUR = new ChangeBehaviour(null, null);

	/**
	 * Null when the setting's value is not computed.
	 */
	private final ValueSource valueSource;
	private final ImmutableList<IfEqualBehaviour> ifEqual;

	@JsonCreator
	public ChangeBehaviour(@JsonProperty("valueSource") ValueSource valueSource,
			@JsonProperty("ifEqual") Collection<IfEqualBehaviour> ifEqual) {
		this.valueSource = valueSource;
		// A missing list becomes an empty one, so getIfEqual never returns null and the field is
		// left out when written.
		this.ifEqual = ifEqual == null ? ImmutableList.<IfEqualBehaviour>of() : ImmutableList.copyOf(ifEqual);
	}

	/**
	 * @return the source that computes the setting's value from the environment, or null.
	 */
	public ValueSource getValueSource() {
		return valueSource;
	}

	public ImmutableList<IfEqualBehaviour> getIfEqual() {
		return ifEqual;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ChangeBehaviour that = (ChangeBehaviour) o;

		// Two behaviours with no value source are equal when their rule lists are equal.
		if (valueSource != null ? !valueSource.equals(that.valueSource) : that.valueSource != null) return false;
		return ifEqual.equals(that.ifEqual);
	}

	@Override
	public int hashCode() {
		int result = valueSource != null ? valueSource.hashCode() : 0;
		result = 31 * result + ifEqual.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "ChangeBehaviour{" +
				"valueSource=" + valueSource +
				", ifEqual=" + ifEqual +
				"}";
	}
}
