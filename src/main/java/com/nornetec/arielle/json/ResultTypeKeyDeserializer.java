/*
 * Turns a JSON object field name into a ResultType by looking it up in TestDb by Java constant
 * name, so maps keyed by ResultType can be read back.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.nornetec.arielle.model.testdb.TestDb;

import java.io.IOException;

public class ResultTypeKeyDeserializer extends KeyDeserializer {
    public static final KeyDeserializer INSTANCE = new ResultTypeKeyDeserializer(false);
    public static final KeyDeserializer INSTANCE_IGNORE_ERRORS = new ResultTypeKeyDeserializer(true);

    private final boolean ignoreErrors;
    public ResultTypeKeyDeserializer(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException {
        // For either value of ignoreErrors, the key is resolved with
        // findResultTypeByJavaConstantName.
        if (ignoreErrors) {
            return TestDb.findResultTypeByJavaConstantName(key);
        } else {
            return TestDb.findResultTypeByJavaConstantName(key);
        }
    }
}
