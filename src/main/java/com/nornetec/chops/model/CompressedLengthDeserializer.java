/*
 * Jackson deserializer for Integer fields. It reads the current token as a long, so numeric text
 * is accepted, and then narrows the result to an int.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.primitives.Ints;

import java.io.IOException;

/**
 * Reads a chunk's compressed length from a number or its text form; a null value reads as 0.
 */
public class CompressedLengthDeserializer extends JsonDeserializer<Integer> {

    /**
     * getValueAsLong returns 0 for a token it cannot convert, such as non-numeric text.
     * checkedCast throws IllegalArgumentException for a value such as 3000000000.
     */
    @Override
    public Integer deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Values that do not fit an int fail instead of wrapping around.
        return Ints.checkedCast(jp.getValueAsLong());
    }

    @Override
    public Integer getNullValue(DeserializationContext ctxt) {
        // Jackson calls this for an explicit JSON null, so the field gets 0 rather than a null
        // Integer.
        return 0;
    }
}
