/*
 * Holds a setting's value together with its disabled value, its immutable flag and named lists of
 * allowed values, and converts all of them to and from the fields of the setting's JSON object.
 * Subclasses bind T and supply the typed reading, writing and range hooks declared abstract here,
 * while validation, the allowed-value lookup and the JSON layout stay in this base. Reading goes
 * through constructValueSetFrom, which collects the known fields, picks the subclass with
 * createFor, fills the shared fields and sets the range last. Writing goes through writeJson,
 * which leaves out each field that equals what reading would default to.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the value sets: the value, the value used while the setting is disabled, the immutable
 * flag and named lists of allowed values, one of which is in force.
 * <p>
 * In JSON a value set shares the object of its setting, for example
 * {"LOOP_COUNT": 2, "immutable": true, "min": 0, "max": 10, "allowedValues": [1, 2, {"value": 4, "name": "four"}]}:
 * the value under the setting type's name, "immutable" (default false), "min" and "max",
 * each list of allowed values under a name starting with "allowedValues", "allowedValueSetInForce"
 * (default "allowedValues") and "disabledValue" (written by the setting). The JSON type of the
 * value picks the subclass, see {@link #constructValueSetFrom}.
 */
public abstract class AbstractValueSet<T> implements ValueSet<T> {
	/**
	 * Name of the list in force when the JSON names none, and the prefix a field name needs to be
	 * read as a list of allowed values, so a field named allowedValuesAlt is read as a second
	 * list.
	 */
	static final String DEFAULT_ALLOWED_VALUES = "allowedValues";

	private T value;
	protected T disabledValue;
	private boolean immutable;
	/**
	 * Never null after construction or reading; each key is a list name that maps to that list's
	 * values in their order.
	 */
	protected ImmutableMultimap<String, SelectableValue<T>> allowedValues;
	/**
	 * Name of the list that isValid checks; null means no list is in force, so every non-null
	 * value passes the allowed-values check.
	 */
	protected String allowedValueSetInForce;

	protected AbstractValueSet(T value, T disabledValue, boolean immutable,
			ImmutableMultimap<String, SelectableValue<T>> allowedValues, String allowedValueSetInForce) {
		this.value = value;
		this.disabledValue = disabledValue;
		this.immutable = immutable;
		// A null multimap becomes an empty one, so getAllowedValues and writeJson need no null
		// check.
		this.allowedValues = allowedValues == null ? ImmutableMultimap.<String, SelectableValue<T>>of() : allowedValues;
		this.allowedValueSetInForce = allowedValueSetInForce;
	}

	/**
	 * Sets the range read from JSON; a null bound means none.
	 */
	protected abstract void initWithRange(Number min, Number max);

	protected abstract SelectableValue<T> createAsSelectableValue(T value);

	protected abstract SelectableValue<T>[] readAllowedValueArray(JsonNode node, ObjectMapper mapper) throws JsonProcessingException;

	protected abstract T readValueField(JsonNode node, ObjectMapper mapper) throws JsonProcessingException;

	/**
	 * Writes one value as an element of a JSON array.
	 */
	protected abstract void writeArrayField(T value, JsonGenerator jgen) throws IOException;

	protected abstract void writeValueField(String fieldName, T value, JsonGenerator jgen) throws IOException;

	@Override
	public T getValue() {
		return value;
	}

	/**
	 * Stores the value if it is valid for this value set.
	 *
	 * @return whether the value was stored
	 */
	protected boolean setValue(T value) {
		// Validation goes through the possibly overridden isValid, so subclass rules such as a
		// range apply here too.
		if (!isValid(value)) {
			return false;
		}
		this.value = value;
		return true;
	}

	@Override
	public boolean isImmutable() {
		return immutable;
	}

	/**
	 * @return whether the flag changed
	 */
	@Override
	public boolean setImmutable(boolean immutable) {
		// Example: with the flag false, setImmutable(true) returns true; a second
		// setImmutable(true) returns false and leaves the flag as it is.
		boolean changed = this.immutable != immutable;
		this.immutable = immutable;
		return changed;
	}

	/**
	 * An immutable value set accepts only its current value; otherwise a value must be one of the
	 * allowed values in force, when there are any.
	 */
	@Override
	@JsonIgnore
	public boolean isValid(T value) {
		if (value == null) {
			return false;
		}
		// Once the flag is set, only the current value passes, so setting the same value again
		// still succeeds while any other value is refused.
		if (isImmutable()) {
			// deepEquals compares arrays element by element, so a new array with the same contents
			// counts as equal.
			return Objects.deepEquals(value, getValue());
		}
		ImmutableList<SelectableValue<T>> allowed = getAllowedValues();
		// No allowed values in force means no restriction, which includes an in-force name that
		// has no list in the multimap.
		if (allowed.isEmpty()) {
			return true;
		}
		for (SelectableValue<T> selectable : allowed) {
			if (Objects.deepEquals(value, selectable.getValue())) {
				return true;
			}
		}
		return false;
	}

	@Override
	@JsonIgnore
	public boolean isValid() {
		return getValue() != null && isValid(getValue());
	}

	/**
	 * The allowed values in force; empty when there are none.
	 */
	@Override
	public ImmutableList<SelectableValue<T>> getAllowedValues() {
		if (allowedValueSetInForce == null) {
			return ImmutableList.of();
		}
		// An ImmutableMultimap returns an empty collection for a missing key, so an in-force name
		// without a list gives an empty result, not null.
		return ImmutableList.copyOf(allowedValues.get(allowedValueSetInForce));
	}

	/**
	 * Every list of allowed values, by name.
	 */
	public ImmutableMultimap<String, SelectableValue<T>> getAllAllowedValues() {
		return allowedValues;
	}

	/**
	 * No range by default.
	 */
	@Override
	public Number getMinValue() {
		return null;
	}

	@Override
	public Number getMaxValue() {
		return null;
	}

	@Override
	public boolean isRanged() {
		return false;
	}

	/**
	 * Writes the fields of this value set into the setting's JSON object; the value goes under
	 * the given name.
	 */
	@Override
	public void writeJson(String name, JsonGenerator jgen) throws IOException {
		if (value == null) {
			// A null value is written as an explicit JSON null, which constructValueSetFrom reads
			// back as a null value.
			jgen.writeNullField(name);
		} else {
			writeValueField(name, value, jgen);
		}
		if (immutable) {
			// Only true is written, because reading defaults the flag to false.
			jgen.writeBooleanField("immutable", true);
		}
		// A bound is written only when it differs from the one that reading no bound gives.
		AbstractValueSet<?> unbounded = (AbstractValueSet<?>) copy();
		// Resetting the range on a copy gives the subclass's unbounded defaults without changing
		// this object. For an IntegerValue with min 0 and max 10, the copy reports
		// Integer.MIN_VALUE and Integer.MAX_VALUE, so both "min": 0 and "max": 10 are written. The
		// cast expects copy to return an AbstractValueSet.
		unbounded.initWithRange(null, null);
		if (!Objects.equals(getMinValue(), unbounded.getMinValue())) {
			writeNumberField("min", getMinValue(), jgen);
		}
		if (!Objects.equals(getMaxValue(), unbounded.getMaxValue())) {
			writeNumberField("max", getMaxValue(), jgen);
		}
		// Every list is written, not only the one in force, each as a JSON array under its own
		// name, so reading restores the whole multimap.
		for (String key : allowedValues.keySet()) {
			jgen.writeArrayFieldStart(key);
			for (SelectableValue<T> selectable : allowedValues.get(key)) {
				writeSelectableValue(selectable, jgen);
			}
			jgen.writeEndArray();
		}
		// The default name is left out because reading falls back to it; a null in-force name
		// writes nothing.
		if (allowedValueSetInForce != null && !DEFAULT_ALLOWED_VALUES.equals(allowedValueSetInForce)) {
			jgen.writeStringField("allowedValueSetInForce", allowedValueSetInForce);
		}
	}

	/**
	 * A selectable value without its own name or description is written as the bare value.
	 */
	private void writeSelectableValue(SelectableValue<T> selectable, JsonGenerator jgen) throws IOException {
		String name = selectable.getName();
		// Example: value 2 named "2" with no description is written as 2, while value 4 named
		// "four" becomes {"value": 4, "name": "four"}.
		boolean bare = selectable.getDescription() == null
				&& (name == null || name.equals(String.valueOf(selectable.getValue())));
		if (bare) {
			writeArrayField(selectable.getValue(), jgen);
			return;
		}
		jgen.writeStartObject();
		jgen.writeFieldName("value");
		writeArrayField(selectable.getValue(), jgen);
		if (name != null) {
			jgen.writeStringField("name", name);
		}
		if (selectable.getDescription() != null) {
			jgen.writeStringField("description", selectable.getDescription());
		}
		jgen.writeEndObject();
	}

	private static void writeNumberField(String fieldName, Number number, JsonGenerator jgen) throws IOException {
		// A null bound writes no field.
		if (number == null) {
			return;
		}
		// Integer and Long bounds are written as integral numbers so that they read back as
		// integers; any other Number type is written as a double.
		if (number instanceof Integer || number instanceof Long) {
			jgen.writeNumberField(fieldName, number.longValue());
		} else {
			jgen.writeNumberField(fieldName, number.doubleValue());
		}
	}

	/**
	 * Builds the value set of a setting from the fields of the setting's JSON object.
	 * The subclass follows the JSON type of the value (or, for a null value, of the first allowed
	 * value): a boolean gives {@link BooleanValue}, an integer {@link IntegerValue}, another number
	 * {@link FloatValue}, a string {@link TextValue}; an array gives {@link IntArrayValue} when all
	 * its elements are integers, {@link FloatArrayValue} when they are numbers, and
	 * {@link StringArrayValue} otherwise or when it is empty.
	 *
	 * @param fields    the fields of the setting's JSON object
	 * @param mapper    mapper for the values
	 * @param valueNode the value, found under the setting type's name
	 */
	public static AbstractValueSet constructValueSetFrom(Iterator<Map.Entry<String, JsonNode>> fields,
			ObjectMapper mapper, JsonNode valueNode) throws JsonProcessingException {
		boolean immutable = false;
		Number min = null;
		Number max = null;
		String inForce = DEFAULT_ALLOWED_VALUES;
		JsonNode disabledValue = null;
		ImmutableMultimap.Builder<String, JsonNode> allowedNodes = ImmutableMultimap.builder();

		// The value field and any field with an unknown name are skipped here, as is a field
		// starting with allowedValues whose node is not an array.
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			String name = field.getKey();
			JsonNode node = field.getValue();
			if (name.equals("immutable")) {
				immutable = node.asBoolean();
			} else if (name.equals("min")) {
				min = node.isNull() ? null : node.numberValue();
			} else if (name.equals("max")) {
				max = node.isNull() ? null : node.numberValue();
			} else if (name.equals("allowedValueSetInForce")) {
				inForce = node.textValue();
			} else if (name.equals("disabledValue")) {
				disabledValue = node;
			} else if (name.startsWith(DEFAULT_ALLOWED_VALUES) && node.isArray()) {
				allowedNodes.put(name, node);
			}
		}
		ImmutableMultimap<String, JsonNode> allowed = allowedNodes.build();

		JsonNode typeNode = valueNode;
		// With no value, the type comes from the first element of the first non-empty list, in the
		// multimap's key order, and from its "value" field when that element is an object.
		// Example: a null value with allowedValues [{"value": 4, "name": "four"}] gives type node
		// 4, and so an IntegerValue.
		if (typeNode == null || typeNode.isNull()) {
			typeNode = null;
			for (JsonNode list : allowed.values()) {
				if (list.size() > 0) {
					JsonNode first = list.get(0);
					typeNode = first.isObject() ? first.get("value") : first;
					break;
				}
			}
		}

		// The range is set only after fill, so reading the value and the allowed values does not
		// depend on it.
		AbstractValueSet<?> valueSet = createFor(typeNode);
		fill(valueSet, mapper, valueNode, disabledValue, immutable, allowed, inForce);
		valueSet.initWithRange(min, max);
		return valueSet;
	}

	private static AbstractValueSet<?> createFor(JsonNode typeNode) {
		// No type node, as with a null value and no non-empty list, gives TextValue; so does an
		// object or any other node type not handled below.
		if (typeNode == null || typeNode.isNull()) {
			return new TextValue();
		}
		if (typeNode.isBoolean()) {
			return new BooleanValue();
		}
		if (typeNode.isIntegralNumber()) {
			return new IntegerValue();
		}
		if (typeNode.isNumber()) {
			return new FloatValue();
		}
		if (typeNode.isArray()) {
			if (typeNode.size() == 0) {
				return new StringArrayValue();
			}
			boolean integral = true;
			boolean numeric = true;
			// IntArrayValue needs every element to be integral, and FloatArrayValue needs every
			// element to be numeric. Example: [1, 2] gives IntArrayValue, [1, 2.5] gives
			// FloatArrayValue and [1, "a"] gives StringArrayValue.
			for (JsonNode element : typeNode) {
				integral &= element.isIntegralNumber();
				numeric &= element.isNumber();
			}
			if (integral) {
				return new IntArrayValue();
			}
			if (numeric) {
				return new FloatArrayValue();
			}
			return new StringArrayValue();
		}
		return new TextValue();
	}

	/**
	 * The type parameter ties the value, the disabled value and the allowed values to the single T
	 * of the subclass that createFor chose.
	 */
	private static <T> void fill(AbstractValueSet<T> valueSet, ObjectMapper mapper, JsonNode valueNode,
			JsonNode disabledValue, boolean immutable, ImmutableMultimap<String, JsonNode> allowed,
			String inForce) throws JsonProcessingException {
		// Fields are assigned directly rather than through setValue, so a value read from JSON is
		// kept even when isValid would refuse it; a JSON null and an absent node both become null.
		valueSet.value = valueNode == null || valueNode.isNull() ? null : valueSet.readValueField(valueNode, mapper);
		valueSet.disabledValue = disabledValue == null || disabledValue.isNull() ? null
				: valueSet.readValueField(disabledValue, mapper);
		valueSet.immutable = immutable;
		ImmutableMultimap.Builder<String, SelectableValue<T>> builder = ImmutableMultimap.builder();
		for (Map.Entry<String, JsonNode> entry : allowed.entries()) {
			// Each list keeps its name, so the in-force name set below can select any of them.
			builder.putAll(entry.getKey(), valueSet.readAllowedValues(entry.getValue(), mapper));
		}
		valueSet.allowedValues = builder.build();
		valueSet.allowedValueSetInForce = inForce;
	}

	/**
	 * Each element of a list of allowed values is a bare value or a {"value": ..., "name": ...,
	 * "description": ...} object.
	 */
	private ImmutableList<SelectableValue<T>> readAllowedValues(JsonNode arrayNode, ObjectMapper mapper)
			throws JsonProcessingException {
		ImmutableList.Builder<SelectableValue<T>> builder = ImmutableList.builder();
		for (JsonNode element : arrayNode) {
			if (!element.isObject()) {
				builder.add(createAsSelectableValue(readValueField(element, mapper)));
				continue;
			}
			JsonNode valueNode = element.get("value");
			// An object element with no value, or a null one, stops the whole read with a
			// JsonMappingException.
			if (valueNode == null || valueNode.isNull()) {
				throw new JsonMappingException(null, "allowed value without a value: " + element);
			}
			// The object is wrapped in a one-element array so that the subclass's array reader can
			// parse its name and description.
			SelectableValue<T> read = readAllowedValueArray(mapper.createArrayNode().add(element), mapper)[0];
			// The value is read again with this value set's own type, as the generic array has none.
			builder.add(new SelectableValue<T>(readValueField(valueNode, mapper), read.getName(), read.getDescription()));
		}
		return builder.build();
	}

	/**
	 * Equal when of the same class and with the same values, flag and allowed values; arrays are
	 * compared by content.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Classes must match exactly, so a value set never equals one of a different subclass that
		// has the same fields.
		if (o == null || getClass() != o.getClass()) return false;

		AbstractValueSet<?> that = (AbstractValueSet<?>) o;
		return immutable == that.immutable
				&& Objects.deepEquals(value, that.value)
				&& Objects.deepEquals(disabledValue, that.disabledValue)
				&& allowedValues.equals(that.allowedValues)
				&& Objects.equals(allowedValueSetInForce, that.allowedValueSetInForce);
	}

	@Override
	public int hashCode() {
		// deepHashCode hashes array values by content, which keeps the hash consistent with the
		// deepEquals comparison in equals.
		return Arrays.deepHashCode(new Object[] { value, disabledValue, immutable, allowedValues, allowedValueSetInForce });
	}

	@Override
	public String toString() {
		// Object arrays are printed element by element; any other value uses its own toString.
		return getClass().getSimpleName() + " [value=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value)
				+ ", isImmutable()=" + immutable + "]";
	}
}
