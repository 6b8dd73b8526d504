/*
 * Reads a ResultType back from the JSON string that ResultTypeSerializer writes, looking the text
 * up in TestDb by Java constant name. There is one shared instance per error mode.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;

import java.io.IOException;

public class ResultTypeDeserializer extends JsonDeserializer<ResultType> {
    public static final ResultTypeDeserializer INSTANCE = new ResultTypeDeserializer(false);
    public static final ResultTypeDeserializer INSTANCE_IGNORE_ERRORS = new ResultTypeDeserializer(true);

    private final boolean ignoreErrors;
    public ResultTypeDeserializer(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public ResultType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // getText returns the current token's text, so the value is expected to be a JSON string
        // holding the constant name.
        String name = jp.getText();
        if (ignoreErrors) {
            // The flag only chooses between the find and get lookups in TestDb.
            return TestDb.findResultTypeByJavaConstantName(name);
        } else {
            return TestDb.getResultTypeByJavaConstantName(name);
        }
    }
}
