/*
 * Reads a TestAndPresetType back from the JSON string that TestTypeSerializer writes, looking the
 * text up in TestDb by Java constant name. There is one shared instance per error mode.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.io.IOException;

public class TestTypeDeserializer extends JsonDeserializer<TestAndPresetType> {
    public static final TestTypeDeserializer INSTANCE = new TestTypeDeserializer(false);
    public static final TestTypeDeserializer INSTANCE_IGNORE_ERRORS = new TestTypeDeserializer(true);

    private final boolean ignoreErrors;
    public TestTypeDeserializer(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public TestAndPresetType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // getText returns the current token's text, so the value is expected to be a JSON string
        // holding the constant name.
        String name = jp.getText();
        if (ignoreErrors) {
            // The flag only chooses between the find and get lookups in TestDb.
            return TestDb.findTestByJavaConstantName(name);
        } else {
            return TestDb.getTestByJavaConstantName(name);
        }
    }
}
