/*
 * Turns a JSON map key into a Joda DateTime, read in the deserialization context's time zone. An
 * empty key returns null instead of being parsed.
 */
package com.fasterxml.jackson.datatype.joda.deser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeKeyDeserializer extends KeyDeserializer
{
    @Override
    public Object deserializeKey(String key, DeserializationContext ctxt)
        throws IOException, JsonProcessingException
    {
        if (key.length() == 0) {
            return null;
        }
        // The resulting DateTime carries the context's time zone.
        return new DateTime(key, DateTimeZone.forTimeZone(ctxt.getTimeZone()));
    }    
}
