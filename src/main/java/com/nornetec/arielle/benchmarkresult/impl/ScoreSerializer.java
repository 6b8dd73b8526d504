/*
 * Writes a Score as a JSON string, formatting its value with the UI formatter of its score type,
 * and reports itself as a string type to schema and format visitors.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.nornetec.arielle.model.scores.Score;

import java.io.IOException;
import java.lang.reflect.Type;

@JacksonStdImpl
public class ScoreSerializer extends StdSerializer<Object> {

  /**
   * A shared instance is enough, since the class keeps no per-call state.
   */
  public final static ScoreSerializer instance = new ScoreSerializer();

  public ScoreSerializer() {
    super(Object.class);
  }

  /**
   * Treats a value as empty when it is null or its toString is empty; inclusion rules such as
   * NON_EMPTY ask this.
   */
  @Override
  public boolean isEmpty(Object value) {
    if (value == null) {
      return true;
    }

    Object obj = value;
    String str = obj.toString();
    return str == null || str.length() == 0;
  }

  @Override
  public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
      throws IOException, JsonGenerationException {

    // Only Score instances produce output here.
    if (value instanceof Score) {
      Score score = (Score) value;
      gen.writeString(score.getScoreType().getFormatter().formatForUi(score.getValue()));
    }
  }

  /**
   * Under polymorphic typing, the type serializer's scalar prefix and suffix are written around
   * the string so type information surrounds the value.
   */
  @Override
  public void serializeWithType(Object value, JsonGenerator gen, SerializerProvider provider,
      TypeSerializer typeSer) throws IOException, JsonGenerationException {
    typeSer.writeTypePrefixForScalar(value, gen);
    serialize(value, gen, provider);
    typeSer.writeTypeSuffixForScalar(value, gen);
  }

  @Override
  public JsonNode getSchema(SerializerProvider provider,
      Type typeHint)
      throws JsonMappingException {
    return createSchemaNode("string", true);
  }

  /**
   * Tells visitors to expect a string, matching what serialize writes.
   */
  @Override
  public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint)
      throws JsonMappingException {
    if (visitor != null) {
      visitor.expectStringFormat(typeHint);
    }
  }
}
