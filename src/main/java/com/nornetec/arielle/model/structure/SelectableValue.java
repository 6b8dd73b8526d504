/*
 * Immutable holder of one allowed setting value, its optional display name and its optional
 * description. Jackson builds it through the annotated constructor, and null fields are left out
 * when it is written. Equality and hashing both compare deeply, so two instances whose values are
 * separate but equal arrays count as the same value.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Objects;

/**
 * One allowed value of a setting, with an optional display name and description. In JSON it is
 * {"value": ..., "name": ..., "description": ...}; a bare value in an allowed-value list stands for
 * a selectable value without them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SelectableValue<T> {
	private final T value;
	private final String name;
	private final String description;

	@JsonCreator
	public SelectableValue(@JsonProperty("value") T value,
			@JsonProperty("name") String name,
			@JsonProperty("description") String description) {
		this.value = value;
		this.name = name;
		this.description = description;
	}

	public T getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Array values are compared by content.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SelectableValue<?> that = (SelectableValue<?>) o;
		// Objects.deepEquals compares arrays element by element, so two instances whose values are
		// distinct but equal arrays compare equal.
		return Objects.deepEquals(value, that.value)
				&& Objects.equals(name, that.name)
				&& Objects.equals(description, that.description);
	}

	@Override
	public int hashCode() {
		// Wrapping the three fields in one array lets Arrays.deepHashCode hash an array value by
		// its content, which keeps hashCode consistent with equals.
		return Arrays.deepHashCode(new Object[] { value, name, description });
	}

	@Override
	public String toString() {
		// Only Object[] values print their elements; any other value goes through plain string
		// concatenation.
		return "SelectableValue{" +
				"value=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value) +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				"}";
	}
}
