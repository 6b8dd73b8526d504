/*
 * Holds a single double setting with optional bounds and allowed values: text is parsed, checked
 * by isValid and then stored through setValue. Double.MIN_VALUE as min and Double.MAX_VALUE as max
 * mark open sides; isValid skips the lower check for the former and isRanged needs both bounds to
 * differ from them. equals and hashCode extend the superclass versions with the two bounds.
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

public class FloatValue extends AbstractValueSet<Double> {
	private double min;
	private double max;

	public FloatValue() {
		this(Double.MIN_VALUE, Double.MAX_VALUE);
	}

	public FloatValue(double min, double max) {
		this(null, false, min, max, ImmutableList.<SelectableValue<Double>>of());
	}

	public FloatValue(Double value, boolean immutable, double min, double max, ImmutableList<SelectableValue<Double>> selectableValues) {
		// Places the list under "allowedValues" with no disabled value and hands off to the full
		// constructor.
		this(value, null, immutable, min, max, ImmutableMultimap.<String, SelectableValue<Double>>builder().putAll("allowedValues", selectableValues).build());
	}

	public FloatValue(Double value, Double disabledValue, boolean immutable, double min, double max, ImmutableMultimap<String, SelectableValue<Double>> multimap) {
		super(value, disabledValue, immutable,multimap, "allowedValues");
		this.min = min;
		this.max = max;
	}

	@Override
	public ValueSet copy() {
		return new FloatValue(getValue(), disabledValue, isImmutable(), min, max, getAllAllowedValues());
	}

	@Override
	public ValueSet copyMutable() {
		// Forced mutable so the copy can take new values through trySet.
		return new FloatValue(getValue(), disabledValue, false , min, max, getAllAllowedValues());
	}

	@JsonValue
	public String toEncodedValue() {
		// Example: 2.5, immutable, bounds 0 and 10 gives "2.5,true,0.0,10.0".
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

	@Override
	@JsonIgnore
	public boolean isValid(Double value) {
		if (isImmutable()) {
			// Double.equals compares bit patterns, so 0.0 and -0.0 count as different here.
			return value.equals(getValue());
		}

		// Example: min 0, max 10 accepts 10.0 and rejects -1.0; with the default min the lower
		// check is skipped and any value up to max passes.
		return !((min != Double.MIN_VALUE && value < min) || value > max);
	}

	@Override
	public ValuePrototype getValuePrototype() {
		return ValuePrototype.FLOAT;
	}

	@Override
	public boolean trySetString(String newVal) {
		try {
			// Surrounding spaces are ignored and forms such as "1e3" parse; unparseable text
			// returns false without changing the value.
			return trySet(Double.parseDouble(newVal));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public boolean isValidString(String newVal) {
		try {
			return isValid(Double.parseDouble(newVal));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean trySet(Double value) {
		if (isValid(value)) {
			return setValue(value);
		} else {
			return false;
		}
	}

	@Override
	@JsonIgnore
	public boolean tryAdd(Double value) {
		return false;
	}

	@Override
	public boolean isRanged() {
		return (getMinValue().doubleValue() != Double.MIN_VALUE) && (getMaxValue().doubleValue() != Double.MAX_VALUE);
	}

	@Override
	public String toString() {
		return "FloatValue [max=" + max + ", min=" + min + ", valueOrOverride()=" + getValue() + ", isImmutable()=" + isImmutable() + "]";
	}

	@Override
	protected void writeArrayField(Double arrayItem, JsonGenerator jg) throws IOException {
		jg.writeNumber(arrayItem);
	}

	@Override
	protected void writeValueField(String fieldName, Double value, JsonGenerator jg) throws IOException {
		jg.writeNumberField(fieldName, value);
	}

	@Override
	protected Double readValueField(JsonNode objectNode, ObjectMapper objectMapper) throws JsonProcessingException {
		// A node that is not numeric yields 0.0 rather than an error.
		return objectNode.doubleValue();
	}

	@Override
	protected void initWithRange(Number min, Number max) {
		// A null bound falls back to its sentinel, which leaves that side of the range open.
		this.min = min == null ? Double.MIN_VALUE : min.doubleValue();
		this.max = max == null ? Double.MAX_VALUE : max.doubleValue();
	}

	@Override
	protected SelectableValue<Double> createAsSelectableValue(Double value) {
		return new SelectableValue(value, null, null);
	}

	@Override
	protected SelectableValue<Double>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException {
		return mapper.treeToValue(node, SelectableValue[].class);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FloatValue)) return false;
		if (!super.equals(o)) return false;

		FloatValue that = (FloatValue) o;

		// Double.compare works on the same bit patterns that hashCode hashes, keeping the two
		// consistent.
		if (Double.compare(that.max, max) != 0) return false;
		if (Double.compare(that.min, min) != 0) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(max);
		// Folds the 64-bit pattern into an int by xor of its high and low halves.
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(min);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
