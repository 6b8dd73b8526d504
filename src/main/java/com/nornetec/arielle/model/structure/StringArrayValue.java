/*
 * Holds a setting value as an array of strings, built on AbstractValueSet for storage, validation
 * and JSON handling. Text input is split on commas into an array, and that array then goes through
 * the same validation as an array set directly. JSON values are written and read as arrays of
 * strings. Ranges and adding single elements are not supported for this type.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import java.io.IOException;

/**
 * Implements a ValueSet that allows String array values.
 *
 */
public class StringArrayValue extends AbstractValueSet<String[]> {

  public StringArrayValue() {
    // Starts with no value and no disabled value, immutable, with an empty set of allowed values
    // and no allowed value set in force.
    this(null, null, true, ImmutableMultimap.of(), null);
  }

  public StringArrayValue(String[] value, String[] disabledValue, boolean immutable,
      ImmutableMultimap<String, SelectableValue<String[]>> allowedValues, String allowedValueSetInForce) {
    super(value, disabledValue, immutable, allowedValues, allowedValueSetInForce);
  }

  @Override
  protected void initWithRange(Number min, Number max) {
    // Intentionally empty, cannot be ranged
  }

  @Override
  public ValuePrototype getValuePrototype() {
    return ValuePrototype.TEXT;
  }

  @Override
  public boolean trySetString(String valueString) {
    ImmutableList.Builder<String> builder = ImmutableList.builder();
    // String.split drops trailing empty pieces, so "a,b," gives ["a","b"] while "a,,b" gives
    // ["a","","b"]; there is no escaping, so no element can contain a comma.
    for (String v : valueString.split(",")) {
      builder.add(v);
    }
    ImmutableList<String> builtList = builder.build();
    String[] builtStringArray = builtList.toArray(new String[builtList.size()]);
    // The array is stored only if trySet accepts it, so a rejected string leaves the current value
    // unchanged.
    return trySet(builtStringArray);
  }

  @Override
  public boolean isValidString(String serializedValue) {
    try {
      ImmutableList.Builder<String> builder = ImmutableList.builder();
      for (String v : serializedValue.split(",")) {
        builder.add(v);
      }
      // Splits the same way as trySetString but only checks the result, without storing it.
      return isValid(builder.build().toArray(new String[0]));

    } catch (NumberFormatException e) {
      return false;
    }
  }

  @Override
  public boolean trySet(String[] value) {
    // setValue runs only if isValid accepts the array, and the result is false if either step
    // fails.
    return isValid(value) && setValue(value);
  }

  @Override
  protected SelectableValue<String[]> createAsSelectableValue(String[] value) {
    // Allowed-value entries built from a plain array carry the array only, with no label.
    return new SelectableValue<String[]>(value, null, null);
  }

  @Override
  public boolean tryAdd(String[] value) {
    // Disabled, not implemented
    return false;
  }

  @Override
  public ValueSet copy() {
    // The copy keeps the immutable flag and is given the same immutable allowed-values multimap.
    return new StringArrayValue(getValue(), disabledValue, isImmutable(), this.allowedValues, this.allowedValueSetInForce);
  }

  @Override
  public ValueSet copyMutable() {
    // Differs from copy only in that the immutable flag is always false.
    return new StringArrayValue(getValue(), disabledValue, false, this.allowedValues, this.allowedValueSetInForce);
  }

  @Override
  protected SelectableValue<String[]>[] readAllowedValueArray(JsonNode jsonNode, ObjectMapper mapper) throws JsonProcessingException {
    return mapper.treeToValue(jsonNode, SelectableValue[].class);
  }

  @Override
  protected String[] readValueField(JsonNode jsonNode, ObjectMapper mapper) throws JsonProcessingException {
    return mapper.treeToValue(jsonNode, String[].class);
  }

  @Override
  protected void writeArrayField(String[] value, JsonGenerator jgen) throws IOException {
    jgen.writeStartArray();
    // The array must not be null, because the loop dereferences it; each element is written as a
    // JSON string, e.g. ["a","b"].
    for (String v : value) {
      jgen.writeString(v);
    }
    jgen.writeEndArray();
  }

  @Override
  protected void writeValueField(String fieldName, String[] value, JsonGenerator jgen) throws IOException {
    // Writes a named field, e.g. "name": ["a","b"], whereas writeArrayField writes a bare array
    // with no field name.
    jgen.writeArrayFieldStart(fieldName);
    for (String v : value) {
      jgen.writeString(v);
    }
    jgen.writeEndArray();
  }
}
