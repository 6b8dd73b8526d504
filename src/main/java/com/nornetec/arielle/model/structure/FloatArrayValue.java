/*
 * Holds a setting whose value is an array of doubles, with optional bounds and a set of allowed
 * values kept by AbstractValueSet under the "allowedValues" key. Text input is split on commas,
 * parsed, checked by isValid and only then stored through setValue, so trySetString, trySet and
 * isValid form one path. A min equal to Double.MIN_VALUE marks an open lower side and a max equal
 * to Double.MAX_VALUE an open upper side; isValid, isRanged and initWithRange all rely on these
 * sentinels. The JSON hooks write arrays element by element and read them back through the
 * ObjectMapper.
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

public class FloatArrayValue extends AbstractValueSet<Double[]> {
	/**
	 * Double.MIN_VALUE here is a sentinel for an open lower side, not a real bound; isValid skips
	 * the lower check when min holds it.
	 */
	private double min;
	private double max;

	public FloatArrayValue() {
		// Both bounds sit at their sentinels, so isValid checks nothing but immutability and
		// isRanged reports false.
		this(Double.MIN_VALUE, Double.MAX_VALUE);
	}

	public FloatArrayValue(double min, double max) {
		this(null, false, min, max, ImmutableList.of());
	}

	public FloatArrayValue(Double[] value, boolean immutable, double min, double max, ImmutableList<SelectableValue<Double[]>> selectableValues) {
		// Puts the list under "allowedValues" in a multimap with no disabled value; an empty list
		// gives an empty multimap.
		super(value, null, immutable, ImmutableMultimap.<String, SelectableValue<Double[]>>builder().putAll("allowedValues", selectableValues).build(), "allowedValues");
		this.min = min;
		this.max = max;
	}

	public FloatArrayValue(Double[] value, Double[] disabledValue, boolean immutable, double min, double max, ImmutableMultimap<String, SelectableValue<Double[]>> multimap) {
		super(value, disabledValue, immutable, multimap, "allowedValues");
		this.min = min;
		this.max = max;
	}

	@Override
	public ValueSet copy() {
		return new FloatArrayValue(getValue(), disabledValue, isImmutable(), min, max, getAllAllowedValues());
	}

	@Override
	public ValueSet copyMutable() {
		// Same as copy but forced mutable, so the copy accepts any range-checked array through
		// trySet.
		return new FloatArrayValue(getValue(), disabledValue,false , min, max, getAllAllowedValues());
	}

	/**
	 * Encodes the setting as "value,immutable,min,max". The array part lists the elements in
	 * square brackets.
	 */
	@JsonValue
	public String toEncodedValue() {
		// Example: value {1.0, 2.5}, mutable, bounds 0 and 10 gives "[1.0, 2.5],false,0.0,10.0"; a
		// null value prints as "null".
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
	public boolean isValid(Double[] values) {
		if (isImmutable()) {
			// An immutable setting accepts only an array equal element by element to the current
			// one.
			return Arrays.equals(values, getValue());
		}
		for (Double value : values) {
			// An empty array skips the loop and is valid. Example: min 0, max 10 rejects {3.0,
			// 12.0} at 12.0.
			if((min != Double.MIN_VALUE && value < min) || value > max) {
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
			ImmutableList.Builder<Double> builder = ImmutableList.builder();
            String[] split = newVal.split(",");
			for (String s : split) {
				// Double.parseDouble ignores surrounding spaces, so "1, 2.5" gives {1.0, 2.5}; an
				// empty string or an empty middle piece such as "1,,2" throws, so false is
				// returned with nothing set.
				builder.add(Double.parseDouble(s));
			}
			return trySet(builder.build().toArray(new Double[0]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public boolean isValidString(String newVal) {
		try {
			ImmutableList.Builder<Double> builder = ImmutableList.builder();
			for (String s : newVal.split(",")) {
				builder.add(Double.parseDouble(s));
			}
			return isValid(builder.build().toArray(new Double[0]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean trySet(Double[] value) {
		if (isValid(value)) {
			return setValue(value);
		} else {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean tryAdd(Double[] value) {
		return false;
	}

	@Override
	public boolean isRanged() {
		// Needs both bounds set: min 0 with the default max reports false.
		return (getMinValue().doubleValue() != Double.MIN_VALUE) && (getMaxValue().doubleValue() != Double.MAX_VALUE);
	}

	@Override
	public String toString() {
		return "FloatValue [max=" + max + ", min=" + min + ", valueOrOverride()=" + getValue() + ", isImmutable()=" + isImmutable() + "]";
	}

	@Override
	protected void writeArrayField(Double[] arrayItem, JsonGenerator jg) throws IOException {
		jg.writeStartArray();
		for(Double item: arrayItem){
			jg.writeNumber(item);
		}
		jg.writeEndArray();
	}

	@Override
	protected void writeValueField(String fieldName, Double[] value, JsonGenerator jg) throws IOException {
		jg.writeArrayFieldStart(fieldName);
		for(Double item: value) {
			jg.writeNumber(item);
		}
		jg.writeEndArray();
	}

	@Override
	protected Double[] readValueField(JsonNode objectNode, ObjectMapper objectMapper) throws JsonProcessingException {
		return objectMapper.treeToValue(objectNode, Double[].class);
	}

	@Override
	protected void initWithRange(Number min, Number max) {
		// A null bound falls back to its sentinel, which leaves that side of the range open.
		this.min = min == null ? Double.MIN_VALUE : min.doubleValue();
		this.max = max == null ? Double.MAX_VALUE : max.doubleValue();
	}

	@Override
	protected SelectableValue<Double[]> createAsSelectableValue(Double[] value) {
		return new SelectableValue(value, null, null);
	}

	@Override
	protected SelectableValue<Double[]>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException {
		return mapper.treeToValue(node, SelectableValue[].class);
	}
}
