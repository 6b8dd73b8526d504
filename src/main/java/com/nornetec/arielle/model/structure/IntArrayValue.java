/*
 * Holds a setting whose value is an array of integers, with bounds and allowed values kept by
 * AbstractValueSet under "allowedValues". Text goes through parsing, isValid and setValue, and the
 * JSON hooks write and read integer arrays. The bounds are stored as doubles but set from
 * integers, and Integer.MIN_VALUE and Integer.MAX_VALUE stand for open sides, as isRanged and
 * initWithRange show.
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
import java.util.Arrays;

public class IntArrayValue extends AbstractValueSet<Integer[]> {
	/**
	 * Stored as double while elements are Integer; each unboxed element widens to double for the
	 * range check.
	 */
	private double min;
	private double max;

	public IntArrayValue() {
		// The int extremes admit every int, so the default range restricts nothing.
		this(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public IntArrayValue(double min, double max) {
		this(null, false, min, max, ImmutableList.of());
	}

	public IntArrayValue(Integer[] value, boolean immutable, double min, double max, ImmutableList<SelectableValue<Integer[]>> selectableValues) {
		super(value, null, immutable, ImmutableMultimap.<String, SelectableValue<Integer[]>>builder().putAll("allowedValues", selectableValues).build(), "allowedValues");
		this.min = min;
		this.max = max;
	}

	public IntArrayValue(Integer[] value, Integer[] disabledValue, boolean immutable, double min, double max, ImmutableMultimap<String, SelectableValue<Integer[]>> multimap) {
		super(value, disabledValue, immutable, multimap, "allowedValues");
		this.min = min;
		this.max = max;
	}

	@Override
	public ValueSet copy() {
		return new IntArrayValue(getValue(), disabledValue, isImmutable(), min, max, getAllAllowedValues());
	}

	@Override
	public ValueSet copyMutable() {
		// Forced mutable so the copy takes new arrays through trySet.
		return new IntArrayValue(getValue(), disabledValue,false , min, max, getAllAllowedValues());
	}

	@JsonValue
	public String toEncodedValue() {
		// Example: {1, 2}, mutable, default bounds gives "[1,
		// 2],false,-2.147483648E9,2.147483647E9".
		return Arrays.toString(getValue()) + "," + isImmutable() + "," + min + "," + max;
	}

	@Override
	public Number getMinValue() {
		return min;
	}

	@Override
	public Number getMaxValue() {
		return max;
	}

	@Override
	@JsonIgnore
	public boolean isValid(Integer[] values) {
		if (isImmutable()) {
			// When immutable, only an array matching the current one element by element is
			// accepted.
			return Arrays.equals(values, getValue());
		}
		for (Integer value : values) {
			// No sentinel skip is needed for min since Integer.MIN_VALUE already admits every int;
			// an empty array is valid.
			if(value < min || value > max) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ValuePrototype getValuePrototype() {
		return ValuePrototype.FLOAT;
	}

	@Override
	public boolean trySetString(String newVal) {
		try {
            ImmutableList.Builder<Integer> builder = ImmutableList.builder();
            String[] split = newVal.split(",");
			for (String s : split) {
				// Each piece is parsed as a double and cast to int, dropping the fraction toward
				// zero and capping at the int range: "2.9,-1.5" gives {2, -1} and "3e9" gives
				// 2147483647.
				builder.add((int) Double.parseDouble(s));
			}
			return trySet(builder.build().toArray(new Integer[0]));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isValidString(String newVal) {
		try {
			ImmutableList.Builder<Integer> builder = ImmutableList.builder();
			for (String s : newVal.split(",")) {
				// Integer.parseInt accepts only plain whole numbers, so "2.9" or " 3" make this
				// return false.
				builder.add(Integer.parseInt(s));
			}
			return isValid(builder.build().toArray(new Integer[0]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean trySet(Integer[] value) {
		if (isValid(value)) {
			return setValue(value);
		} else {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean tryAdd(Integer[] value) {
		return false;
	}

	@Override
	public boolean isRanged() {
		// Needs both bounds away from the int extremes: min 0 with the default max reports false.
		return (getMinValue().doubleValue() != Integer.MIN_VALUE) && (getMaxValue().doubleValue() != Integer.MAX_VALUE);
	}

	@Override
	public String toString() {
		return "IntArrayValue [max=" + max + ", min=" + min + ", valueOrOverride()=" + getValue() + ", isImmutable()=" + isImmutable() + "]";
	}

	@Override
	protected void writeArrayField(Integer[] arrayItem, JsonGenerator jg) throws IOException {
		jg.writeStartArray();
		for(Integer item: arrayItem){
			jg.writeNumber(item);
		}
		jg.writeEndArray();
	}

	@Override
	protected void writeValueField(String fieldName, Integer[] value, JsonGenerator jg) throws IOException {
		jg.writeArrayFieldStart(fieldName);
		for(Integer item: value) {
			jg.writeNumber(item);
		}
		jg.writeEndArray();
	}

	@Override
	protected Integer[] readValueField(JsonNode objectNode, ObjectMapper objectMapper) throws JsonProcessingException {
		return objectMapper.treeToValue(objectNode, Integer[].class);
	}

	@Override
	protected void initWithRange(Number min, Number max) {
		// intValue truncates, so a min of 1.7 becomes 1.0; a null bound falls back to the int
		// extreme.
		this.min = min == null ? Integer.MIN_VALUE : min.intValue();
		this.max = max == null ? Integer.MAX_VALUE : max.intValue();
	}

	@Override
	protected SelectableValue<Integer[]> createAsSelectableValue(Integer[] value) {
		return new SelectableValue(value, null, null);
	}

	@Override
	protected SelectableValue<Integer[]>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException {
		return mapper.treeToValue(node, SelectableValue[].class);
	}
}
