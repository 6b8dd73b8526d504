/*
 * Reads and writes CHOPS manifests as JSON through two Jackson mappers, both following the
 * config's strict-JSON flag for unknown properties. Writing picks the versions mapper only for
 * VERSIONS-keyed manifests, and every reader uses the common mapper. Parse failures become
 * RuntimeException, and the byte-array readers add the whole input, decoded as UTF-8, to the
 * message. deserializeChopsManifest dispatches to a reader by key type.
 */
package com.nornetec.chops.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.nornetec.arielle.util.JacksonPrettyPrintingGenerator;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.types.ChopsManifestKeyType;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class JsonService {

    private final ObjectMapper commonMapper = JsonUtil.getCommonMapper();

    /**
     * Receives VersionsModule in configureMappers; commonMapper has no module registered here.
     */
    private final ObjectMapper versionsMapper = JsonUtil.getCommonMapper();

    private final ChopsServiceConfig config;
    
    public JsonService(ChopsServiceConfig config) {
        this.config = config;
        
        configureMappers();
    }

    private void configureMappers() {
        // When strict is true, unknown JSON properties make reading fail; when false, they are
        // ignored.
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, config.getStrictJson());
        versionsMapper.registerModule(new VersionsModule());
        versionsMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, config.getStrictJson());
    }

    /**
     * @deprecated use {@link #writeChopsManifestAsJson(ChopsManifest, OutputStream)}
     */
    @Deprecated
    public byte[] convertChopsManifestToJson(final ChopsManifest manifest) {
        // VERSIONS manifests use versionsMapper, so the mixin's JsonIgnore applies to
        // ChopsDlcManifest values written with it.
        final ObjectMapper mapper = manifest.getKey().getType() == ChopsManifestKeyType.VERSIONS ? versionsMapper : commonMapper;
        JacksonPrettyPrintingGenerator jacksonPrettyPrintingGenerator = new JacksonPrettyPrintingGenerator(mapper);
        jacksonPrettyPrintingGenerator.writeValue(manifest);
        return jacksonPrettyPrintingGenerator.toByteArray();
    }

    /**
     * Writes valid CHOPS json string to OutputStream.
     */
    public void writeChopsManifestAsJson(final ChopsManifest manifest, OutputStream stream) {
        final ObjectMapper mapper = manifest.getKey().getType() == ChopsManifestKeyType.VERSIONS ? versionsMapper : commonMapper;
        JacksonPrettyPrintingGenerator generator = new JacksonPrettyPrintingGenerator(mapper, stream);
        generator.writeValue(manifest);
    }

    public ChopsProductManifest deserializeChopsProductManifest(final byte[] b) {
        try {
            return commonMapper.readValue(b, ChopsProductManifest.class);
        } catch (final IOException e) {
            try {
                // Puts the entire input, decoded as UTF-8, into the message and keeps the Jackson
                // error as the cause.
                throw new RuntimeException("Failed to deserialize ChopsManifest "
                                           + new String(b, "UTF-8"), e);
            } catch (UnsupportedEncodingException e1) {
                // Every JVM must support UTF-8, so this branch is not expected; it rethrows the
                // parse error wrapped.
                throw new RuntimeException(e);
            }
        }
    }

    public ChopsProductManifest deserializeChopsProductManifest(final InputStream inputStream) {
        try {
            return commonMapper.readValue(inputStream, ChopsProductManifest.class);
        } catch (final IOException e) {
            // A consumed stream cannot be re-read, so this message carries no input text.
            throw new RuntimeException("Failed to deserialize ChopsManifest", e);
        }
    }

    public ChopsVersions deserializeChopsVersions(final byte[] b) {
        try {
            // Reads with commonMapper; versionsMapper takes part only in writing.
            return commonMapper.readValue(b, ChopsVersions.class);
        } catch (final IOException e) {
            try {
                throw new RuntimeException("Failed to deserialize ChopsVersions "
                                           + new String(b, "UTF-8"), e);
            } catch (UnsupportedEncodingException e1) {
                throw new RuntimeException(e);
            }
        }
    }

    public ChopsDlcManifest<DisembodiedChunk> deserializeChopsDlcManifest(final byte[] b) {
        try {
            // A parametric JavaType tells Jackson the chunk type, which the ChopsDlcManifest class
            // literal alone loses to erasure.
            JavaType t = commonMapper.getTypeFactory().constructParametricType(ChopsDlcManifest.class, DisembodiedChunk.class);
            return commonMapper.readValue(b, t);
        } catch (final IOException e) {
            try {
                throw new RuntimeException("Failed to deserialize ChopsDlc "
                                           + new String(b, "UTF-8"), e);
            } catch (UnsupportedEncodingException e1) {
                throw new RuntimeException(e);
            }
        }
    }

    public ChopsDlcManifest<DisembodiedChunk> deserializeChopsDlcManifest(final InputStream inputStream) {
        try {
            JavaType t = commonMapper.getTypeFactory().constructParametricType(ChopsDlcManifest.class, DisembodiedChunk.class);
            return commonMapper.readValue(inputStream, t);
        } catch (final IOException e) {
            throw new RuntimeException("Failed to deserialize ChopsDlc", e);
        }
    }

    /**
     * T is chosen by the caller and the cast is unchecked, so a wrong T fails with
     * ClassCastException where the caller uses the result. A null type throws NullPointerException
     * at the switch.
     */
    public <T extends ChopsManifest> T deserializeChopsManifest(final ChopsManifestKeyType type, final byte[] b) {
        switch (type) {
        case DLC:
            return (T) deserializeChopsDlcManifest(b);
        case VERSIONS:
            return (T) deserializeChopsVersions(b);
        case PRODUCT:
            return (T) deserializeChopsProductManifest(b);
        default:
            // Reached by any enum constant not listed above.
            throw new IllegalArgumentException("Unknown manifest type "
                                               + type);
        }
    }

    // Makes the versions mapper ignore the "chopsFiles" property of DLC manifests.
    private static class VersionsModule extends SimpleModule {

        private static final long serialVersionUID = -4244059568744704703L;

        public VersionsModule() {
            super("JacksonChopsVersionsModule", new Version(1, 0, 0, "", "", ""));
        }

        @Override
        public void setupModule(SetupContext context) {
            // Copies the annotations of ChopsDlcManifestMixin onto the matching ChopsDlcManifest
            // method, so its JsonIgnore hides getChopsFiles from this mapper.
            context.setMixInAnnotations(ChopsDlcManifest.class, ChopsDlcManifestMixin.class);
        }

        private class ChopsDlcManifestMixin {

            @JsonIgnore
            public ImmutableList<ChopsFile<?>> getChopsFiles() {
                // Never runs; only the signature and annotation matter to the mixin.
                return null;
            }
        }
    }
}
