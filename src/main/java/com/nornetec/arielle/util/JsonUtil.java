/*
 * Builds the project's Jackson ObjectMappers and wraps common JSON read and write calls around one
 * shared static mapper. getCommonCommonMapper makes the base mapper with Guava, Joda and
 * classpath-discovered modules, lenient parsing, key-sorted maps and textual dates;
 * getCommonMapper adds the model and SettingTemplate modules and backs mapperInstance, which every
 * overload without a mapper parameter uses. The wrappers differ in failure handling: serialize and
 * the two String-input deserialize overloads log and return a fallback, while the others wrap
 * IOException in RuntimeException. Also holds RFC 3339 DateTime (de)serializers and the JSON file
 * suffix.
 */
package com.nornetec.arielle.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.nornetec.arielle.json.ArielleModelModule;
import com.nornetec.arielle.model.structure.SettingTemplate;
import com.google.common.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {

    private static final Logger log = LoggerFactory.getLogger(JsonUtil.class);
    /**
     * Built once during class initialisation and shared by all static wrappers, so reconfiguring
     * it would change every caller's behaviour.
     */
    private static final ObjectMapper mapperInstance = getCommonMapper();

    public static ObjectMapper getCommonCommonMapper() {
        final ObjectMapper m = new ObjectMapper();
        m.registerModule(new GuavaModule());
        m.registerModule(new JodaModule());
        m.findAndRegisterModules();
        m.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        m.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        m.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        // Sorting map entries by key makes serialized maps come out in a stable order.
        m.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
        m.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
        // Dates are written as text rather than numeric timestamps.
        m.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        return m;
    }
    
    /**
     * Each call returns a new mapper, so a caller may configure it without touching
     * mapperInstance.
     */
    public static ObjectMapper getCommonMapper() {
        final ObjectMapper m = getCommonCommonMapper();
        m.registerModule(ArielleModelModule.INSTANCE);
        m.registerModule(SettingTemplate.getDeserializationModule());
        m.registerModule(SettingTemplate.getSerializationModule());
        return m;
    }

    /**
     * Uses the error-ignoring model module instead of the normal one and omits the SettingTemplate
     * modules; the static wrappers never use it, so callers pass it to the overloads that take an
     * ObjectMapper.
     */
    public static ObjectMapper getCommonIgnoreErrorsMapper() {
        final ObjectMapper m = getCommonCommonMapper();
        m.registerModule(ArielleModelModule.INSTANCE_INGORE_ERRORS);
        return m;
    }

    /**
     * On failure logs and returns the text "{}" instead of throwing.
     */
    public static String serialize(Object object) {
        try {
            return mapperInstance.writeValueAsString(object);
        } catch (IOException ex) {
            log.error("serialize failed: {}", ex);
            return "{}";
        }
    }

    public static <T> T deserialize(String json, Class<T> valueType) {
        try {
            return mapperInstance.readValue(json, valueType);
        } catch (IOException ex) {
            // Only the first 100 characters of the input go to the log; a 5000-character input
            // logs characters 0 to 99.
            log.error("deserialize of " + valueType + "  failed: {}", json.substring(0, Math.min(100, json.length())), ex);
            return null;
        }
    }

    public static <T> T deserialize(String json, TypeReference<T> valueTypeRef) {
        try {
            return mapperInstance.readValue(json, valueTypeRef);
        } catch (IOException ex) {
            // Unlike the Class overload, this logs the whole input text; both return null on
            // failure.
            log.error("deserialize of " + valueTypeRef + " failed from "+ json, ex);
            return null;
        }
    }

    public static <T> T deserializeOrThrow(InputStream inputStream,
                                           Class<T> valueType) {
        try {
            return mapperInstance.readValue(inputStream, valueType);
        } catch (IOException ex) {
            // The message holds the stream's toString, not its content.
            throw new RuntimeException("deserialize of " + valueType + " failed from "+ inputStream, ex);
        }
    }

    public static <T> T deserializeOrThrow(InputStream inputStream,
                                           TypeReference<T> valueTypeRef) {
        try {
            return mapperInstance.readValue(inputStream, valueTypeRef);
        } catch (IOException ex) {
            throw new RuntimeException("deserialize of " + valueTypeRef + " failed from "+ inputStream, ex);
        }
    }

    public static String serializeObjectToPrettyJsonString(Object o) {
        return serializeObjectToPrettyJsonString(mapperInstance, o);
    }

    public static byte[] serializeObjectToPrettyJsonBytes(Object o) {
        return serializeObjectToPrettyJsonBytes(mapperInstance, o);
    }

    public static String serializeObjectToPrettyJsonString(ObjectMapper mapper,
                                                           Object o) {
        // Decodes as UTF-8, the encoding Jackson writes bytes in by default.
        return new String(serializeObjectToPrettyJsonBytes(mapper, o), StandardCharsets.UTF_8);
    }

    public static byte[] serializeObjectToPrettyJsonBytes(ObjectMapper mapper,
                                                          Object o) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        new JacksonPrettyPrintingGenerator(mapper, os).writeValue(o);
        return os.toByteArray();
    }

    /**
     * Same output as serialize, but a failure throws instead of returning a fallback.
     */
    public static String serializeObjectToJsonString(Object o) {
        try {
            return mapperInstance.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to generate JSON from " + o, e);
        }
    }

    public static byte[] serializeObjectToJsonBytes(Object o) {
        // Closing a ByteArrayOutputStream has no effect, so reading the bytes inside the block is
        // fine.
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            mapperInstance.writeValue(os, o);
            return os.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Failed to generate JSON from " + o, e);
        }
    }

    public static <T> T deserialize(Class<T> clazz, ByteSource byteSource) {
        return deserialize(mapperInstance, clazz, byteSource);
    }

    public static <T> T deserialize(ObjectMapper mapper,
                                    Class<T> clazz,
                                    ByteSource byteSource) {
        // The stream is opened and closed within each call, so the same ByteSource can be read
        // again later.
        try (final InputStream inputStream = byteSource.openBufferedStream()) {
            return mapper.readValue(inputStream, clazz);
        } catch (IOException e) {
            throw new RuntimeException("Reading " + clazz + " json from " + byteSource, e);
        }
    }

    public static <T> T deserialize(TypeReference<T> clazz, ByteSource byteSource) {
        return deserialize(mapperInstance, clazz, byteSource);
    }

    public static <T> T deserialize(ObjectMapper mapper,
                             TypeReference<T> clazz,
                             ByteSource byteSource) {
        try (final InputStream inputStream = byteSource.openBufferedStream()) {
            return mapper.readValue(inputStream, clazz);
        } catch (IOException e) {
            // %1.40s cuts the ByteSource's text to at most 40 characters in the message.
            throw new RuntimeException("Reading " + clazz +
                                       String.format(" json from %1.40s...", byteSource), e);
        }
    }

    public static <T> T deserialize(Class<T> clazz, File file) {
        try {
            return mapperInstance.readValue(file, clazz);
        } catch (IOException e) {
            throw new RuntimeException("Reading " + clazz + " json from " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Both inputs are parsed into maps, so key order and whitespace don't matter: {"a":1,"b":2}
     * equals {"b":2,"a":1}, but 1 and 1.0 parse to Integer and Double and differ. A top-level
     * array cannot become a Map and ends in RuntimeException.
     */
    public static boolean equals(String json1, String json2) {
        try {
            final Map<String, Object> map1 = mapperInstance.readValue(json1, Map.class);
            final Map<String, Object> map2 = mapperInstance.readValue(json2, Map.class);
            return map1.equals(map2);
        } catch (IOException e) {
            throw new RuntimeException("Comparing two JSON strings failed: ",e);
        }
    }

    public static class OffsetDateTimeDeserializer extends JsonDeserializer<DateTime> {

        @Override
        public DateTime deserialize(JsonParser p,
                                    DeserializationContext ctx) throws IOException,
                                                                       JsonProcessingException {
            // Reads the current token's text and parses it with the RFC 3339 formatter; text that
            // doesn't match makes Joda throw.
            return FormatUtil.DATE_TIME_TZ_FORMATTER_RFC_3339.parseDateTime(p.getText());
        }

    }

    public static class OffsetDateTimeSerializer extends JsonSerializer<DateTime> {
        @Override
        public void serialize(DateTime value,
                              JsonGenerator gen,
                              SerializerProvider serializers) throws IOException,
                                                                     JsonProcessingException {
            // Uses the same formatter as the deserializer above, so values written here read back
            // through it.
            gen.writeString(FormatUtil.DATE_TIME_TZ_FORMATTER_RFC_3339.print(value));
        }
    }

    public static final String JSON_FILE_SUFFIX = ".json";

}
