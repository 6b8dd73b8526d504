/*
 * Converts mobile system info between JSON text and objects using a Jackson mapper owned by each
 * instance. Failures never throw: both directions log and return null, with deserializing failures
 * logged at trace level and serializing failures at error level. The byte-array variant decodes
 * the bytes as UTF-8 and hands off to the string variant.
 */
package com.nornetec.arielle.serialization.json.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.device.MobileSystemInfoImpl;
import com.nornetec.arielle.serialization.SystemInfoSerializer;
import com.google.common.base.Charsets;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoSerializerImpl implements SystemInfoSerializer {

    private static final Logger log = LoggerFactory.getLogger(SystemInfoSerializerImpl.class);

    /**
     * A plain new mapper with Jackson defaults rather than the common one from JsonUtil.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public MobileSystemInfo deserialize(String string) {
        MobileSystemInfo mobileSystemInfo = null;
        try {
            // Reads into the concrete MobileSystemInfoImpl class, and the result is returned as
            // the interface type.
            mobileSystemInfo = objectMapper.readValue(string, MobileSystemInfoImpl.class);
        } catch (JsonParseException e) {
            log.trace("Systeminfo deserializing failed: " + e.getMessage());
        } catch (IOException e) {
            log.trace("Systeminfo deserializing failed: " + e.getMessage());
        }
        return mobileSystemInfo;
    }

    @Override
    public MobileSystemInfo deserialize(byte[] bytes) {
        // A null array returns null without logging, in line with the CheckForNull contract.
        if (bytes == null) {
            return null;
        }
        String string = new String(bytes, Charsets.UTF_8);
        return deserialize(string);
    }

    @Override
    public String serialize(MobileSystemInfo mobileSystemInfo) {
        String string = null;
        try {
            // On failure the error is logged and null is returned, so callers must check the
            // result.
            string = objectMapper.writeValueAsString(mobileSystemInfo);
        } catch (JsonProcessingException e) {
            log.error("Systeminfo serializing failed: " + e.getMessage());
        }
        return string;
    }

}
