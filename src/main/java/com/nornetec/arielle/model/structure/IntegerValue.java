/*
 * Integer value set that adds an inclusive range to the allowed-value checks of AbstractValueSet.
 * The range is kept as two ints with Integer.MIN_VALUE and Integer.MAX_VALUE meaning no bound. The
 * range is set through the constructors, or through initWithRange when read from JSON, and it
 * takes part in validation, copying, encoding and equality.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import java.io.IOException;

/**
 * Setting holding a single integer, limited to an inclusive [min, max] range, with optional
 * allowed values stored under "allowedValues".
 */
public class IntegerValue extends AbstractValueSet<Integer> {
	/**
	 * Both bounds are inclusive.
	 */
	private int min;
	private int max;

	/**
	 * Integer.MIN_VALUE and Integer.MAX_VALUE are the "unbounded" sentinels checked by isRanged().
	 */
	public IntegerValue() {
		this(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public IntegerValue(int min, int max) {
		this(null, false, min, max, ImmutableList.<SelectableValue<Integer>>of());
	}

	public IntegerValue(Integer value, boolean immutable, int min, int max, ImmutableList<SelectableValue<Integer>> selectableValues) {
		// The given list goes under "allowedValues" and is the one in force; an empty list leaves
		// no key and so no allowed-value restriction.
		this(value, null, immutable, min, max, ImmutableMultimap.<String, SelectableValue<Integer>>builder().putAll("allowedValues", selectableValues).build());
	}

	public IntegerValue(Integer value, Integer disabledValue, boolean immutable, int min, int max, ImmutableMultimap<String, SelectableValue<Integer>> multimap) {
		super(value, disabledValue, immutable, multimap, "allowedValues");
		this.min = min;
		this.max = max;
	}

	@Override
	public ValueSet copy() {
		// The copy keeps the range together with the value, the disabled value, the flag and all
		// lists.
		return new IntegerValue(getValue(), disabledValue, isImmutable(), min, max, getAllAllowedValues());
	}

	@Override
	public ValueSet copyMutable() {
		return new IntegerValue(getValue(), disabledValue, false, min, max, getAllAllowedValues());
	}

	/**
	 * Serialized form is "value,immutable,min,max".
	 */
	@JsonValue
	public String toEncodedValue() {
		// Example: value 5, mutable, range 0 to 10 gives "5,false,0,10"; an unbounded set with no
		// value gives "null,false,-2147483648,2147483647".
		return getValue() + "," + isImmutable() + "," + min + "," + max;
	}

	@Override
	public Number getMinValue() {
		return min;
	}

	@Override
	public Number getMaxValue() {
		return max;
	}

	/**
	 * An immutable setting accepts only its current value. Otherwise the value must lie within the
	 * inclusive range and be one of the allowed values, when there are any.
	 */
	@Override
	@JsonIgnore
	public boolean isValid(Integer value) {
		if (value == null) {
			return false;
		}
		// The range is skipped when immutable, so the current value still passes even if it lies
		// outside the range. Example: with range 0 to 10 and mutable, 11 is refused here before
		// the allowed values are looked at.
		if (!isImmutable() && (value < min || value > max)) {
			return false;
		}
		return super.isValid(value);
	}

	@Override
	public ValuePrototype getValuePrototype() {
		return ValuePrototype.INTEGER;
	}

	@Override
	public boolean trySetString(String newVal) {
		try {
			// Text such as "7.0" or "abc" fails parseInt and returns false without changing the
			// value.
			return trySet(Integer.parseInt(newVal));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public boolean isValidString(String newVal) {
		try {
			return isValid(Integer.parseInt(newVal));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean trySet(Integer value) {
		return setValue(value);
	}

	/**
	 * A single value cannot be added to.
	 */
	@Override
	@JsonIgnore
	public boolean tryAdd(Integer value) {
		return false;
	}

	@Override
	public boolean isRanged() {
		// Both bounds must be set. Example: initWithRange(0, null) leaves max at
		// Integer.MAX_VALUE, so isRanged is false even though values below 0 are refused.
		return min != Integer.MIN_VALUE && max != Integer.MAX_VALUE;
	}

	@Override
	public String toString() {
		return "IntegerValue [max=" + max + ", min=" + min + ", valueOrOverride()=" + getValue() + ", isImmutable()=" + isImmutable() + "]";
	}

	@Override
	protected void writeArrayField(Integer arrayItem, JsonGenerator jg) throws IOException {
		jg.writeNumber(arrayItem);
	}

	@Override
	protected void writeValueField(String fieldName, Integer value, JsonGenerator jg) throws IOException {
		jg.writeNumberField(fieldName, value);
	}

	@Override
	protected Integer readValueField(JsonNode objectNode, ObjectMapper objectMapper) throws JsonProcessingException {
		return objectNode.intValue();
	}

	@Override
	protected void initWithRange(Number min, Number max) {
		// A null bound becomes its sentinel; a non-integral bound is truncated by intValue, so 2.9
		// becomes 2.
		this.min = min == null ? Integer.MIN_VALUE : min.intValue();
		this.max = max == null ? Integer.MAX_VALUE : max.intValue();
	}

	@Override
	protected SelectableValue<Integer> createAsSelectableValue(Integer value) {
		return new SelectableValue<Integer>(value, null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SelectableValue<Integer>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException {
		return mapper.treeToValue(node, SelectableValue[].class);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact-class check happens in super.equals, so a subclass is still told apart.
		if (!(o instanceof IntegerValue)) return false;
		if (!super.equals(o)) return false;

		IntegerValue that = (IntegerValue) o;
		return min == that.min && max == that.max;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + min;
		result = 31 * result + max;
		return result;
	}
}
