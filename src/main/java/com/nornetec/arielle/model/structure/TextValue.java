/*
 * Holds a single string setting value on top of AbstractValueSet, with allowed values grouped
 * under named sets. Text input is used as it is, and any non-null string is passed to setValue
 * without an isValid check. Jackson writes the whole object as one encoded string holding the
 * value and the immutable flag, while the field hooks write and read the value and allowed values
 * as plain JSON strings.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import java.io.IOException;

/**
 * Implements a ValueSet that allows String values.
 *
 */
public class TextValue extends AbstractValueSet<String> {

  public TextValue() {
    // Starts mutable, with no value and an empty list of allowed values.
    this(null, false, ImmutableList.of());
  }

  public TextValue(String value, boolean immutable, ImmutableList<SelectableValue<String>> allowedValues) {
    // A plain list of allowed values is put under the single key "allowedValues", and that key is
    // made the set in force.
    this(value, null, immutable, ImmutableMultimap.<String, SelectableValue<String>>builder()
        .putAll("allowedValues", allowedValues).build(), "allowedValues");
  }

  public TextValue(String value, String disabledValue, boolean immutable,
      ImmutableMultimap<String, SelectableValue<String>> allowedValues, String allowedValueSetInForce) {
    super(value, disabledValue, immutable, allowedValues, allowedValueSetInForce);
  }

  @Override
  protected void initWithRange(Number min, Number max) {
    //ranged textValues are not supported
  }

  @Override
  public ValuePrototype getValuePrototype() {
    return ValuePrototype.TEXT;
  }

  @Override
  public boolean trySetString(String valueString) {
    // Strings need no parsing, so text input goes straight to trySet.
    return trySet(valueString);
  }

  @Override
  public boolean isValidString(String valueString) {
    return isValid(valueString);
  }

  @Override
  @JsonIgnore
  public boolean trySet(String value) {
    // Only null is rejected here; any further check is left to setValue.
    return value != null && setValue(value);
  }

  @Override
  protected SelectableValue<String> createAsSelectableValue(String value) {
    // Each entry uses the value as its own label as well.
    return new SelectableValue<String>(value, value, null);
  }

  @JsonIgnore
  @Override
  public boolean tryAdd(String value) {
    // Disabled, not implemented
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ValueSet copy() {
    // Copies take all named allowed-value sets through getAllAllowedValues(), together with the
    // name of the set in force.
    return new TextValue(getValue(), disabledValue, isImmutable(), this.getAllAllowedValues(), this.allowedValueSetInForce);
  }

  @SuppressWarnings("unchecked")
  @Override
  public ValueSet copyMutable() {
    // Same as copy, except the immutable flag is always false.
    return new TextValue(getValue(), disabledValue, false, this.getAllAllowedValues(), this.allowedValueSetInForce);
  }

  @JsonValue
  public String toEncodedValue() {
    String serializedValue = getValue();
    if(serializedValue != null) {
      // Commas in the value are escaped so they can be told apart from the comma placed before the
      // flag.
      serializedValue = serializedValue.replace(",", "\\,");
    }
    // The escaped value and the immutable flag are joined by a comma, e.g. value "a,b", immutable
    // → "a\,b,true". A null value is written as an empty string.
    return Joiner.on(",").useForNull("").join(
        serializedValue,
        isImmutable()
    );
  }

  @Override
  protected void writeArrayField(String value, JsonGenerator jgen) throws IOException {
    // Writes the value as a bare JSON string.
    jgen.writeString(value);
  }

  @Override
  protected void writeValueField(String fieldName, String value, JsonGenerator jgen) throws IOException {
    jgen.writeStringField(fieldName, value);
  }

  @Override
  protected String readValueField(JsonNode jsonNode, ObjectMapper mapper) throws JsonProcessingException {
    // textValue() gives null when the node is not a JSON string.
    return jsonNode.textValue();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected SelectableValue<String>[] readAllowedValueArray(JsonNode jsonNode, ObjectMapper mapper) throws JsonProcessingException {
    return mapper.treeToValue(jsonNode, SelectableValue[].class);
  }
}
