/*
 * Writes a TestAndPresetType as one JSON string, its Java constant name, which is the form that
 * TestTypeDeserializer and TestTypeKeyDeserializer read back.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.io.IOException;

public class TestTypeSerializer extends JsonSerializer<TestAndPresetType> {
    public static final TestTypeSerializer INSTANCE = new TestTypeSerializer();

    @Override
    public void serialize(TestAndPresetType value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeString(value.getJavaConstantName());
    }
}
