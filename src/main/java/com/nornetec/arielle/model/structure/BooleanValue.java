/*
 * Boolean value set: it parses "true" and "false" in any case, reads and writes plain JSON
 * booleans, and takes no range. Its single constructor path always puts the given allowed values
 * under "allowedValues" and makes that list the one in force.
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
 * Setting holding a boolean.
 */
public class BooleanValue extends AbstractValueSet<Boolean> {

	/**
	 * Starts with a null value, mutable and with no allowed values, which is the state
	 * constructValueSetFrom fills from JSON.
	 */
	public BooleanValue() {
		this(null, false, ImmutableList.<SelectableValue<Boolean>>of());
	}

	public BooleanValue(Boolean value, boolean immutable, ImmutableList<SelectableValue<Boolean>> selectableValues) {
		// An empty list adds no key to the multimap, so such a value set has no allowed values and
		// accepts any non-null boolean.
		this(value, null, immutable, ImmutableMultimap.<String, SelectableValue<Boolean>>builder().putAll("allowedValues", selectableValues).build());
	}

	public BooleanValue(Boolean value, Boolean disabledValue, boolean immutable, ImmutableMultimap<String, SelectableValue<Boolean>> multimap) {
		super(value, disabledValue, immutable, multimap, "allowedValues");
	}

	@Override
	public ValueSet copy() {
		// The copy shares the immutable multimap of allowed values and keeps the value, the
		// disabled value and the flag.
		return new BooleanValue(getValue(), disabledValue, isImmutable(), getAllAllowedValues());
	}

	@Override
	public ValueSet copyMutable() {
		// Same as copy except that the flag is cleared, so the copy accepts other values again.
		return new BooleanValue(getValue(), disabledValue, false, getAllAllowedValues());
	}

	/**
	 * Serialized form is "value,immutable".
	 */
	@JsonValue
	public String toEncodedValue() {
		// Example: value true, not immutable, gives "true,false"; a null value gives "null,false".
		return getValue() + "," + isImmutable();
	}

	@Override
	public ValuePrototype getValuePrototype() {
		return ValuePrototype.BOOLEAN;
	}

	/**
	 * Only "true" and "false", in any case, are accepted.
	 */
	@Override
	public boolean trySetString(String newVal) {
		Boolean parsed = parse(newVal);
		// Text that is neither "true" nor "false" is refused before validation, so the stored
		// value stays unchanged.
		return parsed != null && trySet(parsed);
	}

	@Override
	public boolean isValidString(String newVal) {
		Boolean parsed = parse(newVal);
		return parsed != null && isValid(parsed);
	}

	private static Boolean parse(String s) {
		if ("true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		}
		return null;
	}

	@Override
	@JsonIgnore
	public boolean trySet(Boolean value) {
		return setValue(value);
	}

	@Override
	@JsonIgnore
	public boolean tryAdd(Boolean value) {
		// Always false, because a single boolean cannot be added to.
		return false;
	}

	@Override
	public String toString() {
		return "BooleanValue [valueOrOverride()=" + getValue() + ", isImmutable()=" + isImmutable() + "]";
	}

	@Override
	protected void writeArrayField(Boolean arrayItem, JsonGenerator jg) throws IOException {
		jg.writeBoolean(arrayItem);
	}

	@Override
	protected void writeValueField(String fieldName, Boolean value, JsonGenerator jg) throws IOException {
		jg.writeBooleanField(fieldName, value);
	}

	@Override
	protected Boolean readValueField(JsonNode objectNode, ObjectMapper objectMapper) throws JsonProcessingException {
		// Jackson's asBoolean turns any node into a boolean, falling back to false, so reading
		// never fails here.
		return objectNode.asBoolean();
	}

	/**
	 * A boolean cannot be ranged.
	 */
	@Override
	protected void initWithRange(Number min, Number max) {
	}

	@Override
	protected SelectableValue<Boolean> createAsSelectableValue(Boolean value) {
		return new SelectableValue<Boolean>(value, null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SelectableValue<Boolean>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException {
		// The raw SelectableValue array leaves the values untyped; AbstractValueSet reads each
		// value again as a Boolean.
		return mapper.treeToValue(node, SelectableValue[].class);
	}
}
