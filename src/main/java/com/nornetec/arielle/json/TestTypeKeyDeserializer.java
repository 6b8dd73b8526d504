/*
 * Turns a JSON object field name into a TestAndPresetType by looking it up in TestDb by Java
 * constant name, so maps keyed by test type can be read back.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.nornetec.arielle.model.testdb.TestDb;

import java.io.IOException;

public class TestTypeKeyDeserializer extends KeyDeserializer {
    public static final KeyDeserializer INSTANCE = new TestTypeKeyDeserializer(false);
    public static final KeyDeserializer INSTANCE_IGNORE_ERRORS = new TestTypeKeyDeserializer(true);

    private final boolean ignoreErrors;
    public TestTypeKeyDeserializer(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // The flag chooses between the find and get lookups, matching the choice
        // TestTypeDeserializer makes for values.
        if (ignoreErrors) {
            return TestDb.findTestByJavaConstantName(key);
        } else {
            return TestDb.getTestByJavaConstantName(key);
        }
    }
}
