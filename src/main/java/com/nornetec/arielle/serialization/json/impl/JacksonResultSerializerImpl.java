/*
 * Converts a whole BenchmarkRunState to a JSON string and back through one shared Jackson mapper.
 * Jackson's checked exceptions are rethrown as SerializationException, which needs no throws
 * clause here, so callers handle no checked exceptions.
 */
package com.nornetec.arielle.serialization.json.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.JsonUtil;

import java.io.IOException;

public class JacksonResultSerializerImpl {

    /**
     * Static and obtained from JsonUtil, so every instance uses that common mapper's
     * configuration.
     */
    private final static ObjectMapper mapper = JsonUtil.getCommonMapper();

    public String serializeJson(BenchmarkRunState result) {
        String json;
        try {
            json = mapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            // The original exception is kept as the cause; no value is returned on failure.
            throw new SerializationException(
                "Could not serialize BenchmarkRunState to JSON.", 
                e);
        }
        return json;
    }

    public BenchmarkRunState deserializeJson(String json) {
        BenchmarkRunState result;
        try {
            // readValue declares IOException, which also covers malformed input, so this catch is
            // broader than the one in serializeJson.
            result = mapper.readValue(json, BenchmarkRunState.class);
        } catch (IOException e) {
            throw new SerializationException(
                    "Could not deserialize BenchmarkRunState from JSON",
                    e);
        }
        return result;
    }

}
