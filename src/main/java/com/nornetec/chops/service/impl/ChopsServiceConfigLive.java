/*
 * Immutable configuration shared by the live, no-cache, no-net and test environments. Each
 * subclass passes its environment, base URL, cache time-to-live and strict-JSON flag to the
 * protected constructor. The public constructor reads the base URL property once, at construction,
 * and sets a one-hour cache. The distribution id, by contrast, is read from its system property on
 * every call. Chunk fetchers created here get this same configuration, so they use its environment
 * and base URL.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.ChunkOutputStream;
import com.nornetec.chops.types.ChopsEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Configuration of the live content server. Its address is the system property
 * {@value #BASE_URL_PROPERTY}, by default {@value #DEFAULT_BASE_URL} (this machine); manifests and
 * chunks are both served under it.
 */
public class ChopsServiceConfigLive implements ChopsServiceConfig {

    public static final String BASE_URL_PROPERTY = "chops.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8095/";
    /**
     * Read again each time getCloudfrontDistributionId is called; when the property is unset, the
     * result is an empty string.
     */
    public static final String DISTRIBUTION_ID_PROPERTY = "chops.distributionId";

    private final ChopsEnvironment environment;
    private final String baseUrl;
    /**
     * How long fetched data may be cached, in milliseconds; every subclass in this document passes
     * 0.
     */
    private final long cacheTtlMs;
    /**
     * Exposed through getStrictJson; among the configurations shown, only the test configuration
     * sets it to true.
     */
    private final boolean strictJson;

    public ChopsServiceConfigLive() {
        // TimeUnit.HOURS.toMillis(1) is 3600000 ms.
        this(ChopsEnvironment.LIVE, System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL), TimeUnit.HOURS.toMillis(1), false);
    }

    protected ChopsServiceConfigLive(ChopsEnvironment environment, String baseUrl, long cacheTtlMs, boolean strictJson) {
        this.environment = environment;
        // Paths are appended directly, so the base always ends in a slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.cacheTtlMs = cacheTtlMs;
        this.strictJson = strictJson;
    }

    @Override
    public ChunkFetcher createChunkFetcher(ChunkHashService chunkHashService, ChunkOutputStream output, int retries,
                                           Chunk chunk, int timeout, TimeUnit timeUnit) {
        // The fetcher receives this configuration, so it checks this environment's network rule
        // and builds its URL from getCloudfrontChunksBaseUrl.
        return new ChunkFetcher(this, chunkHashService, output, retries, chunk, timeout, timeUnit);
    }

    @Override
    public ChopsEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public String getCloudfrontManifestsBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getCloudfrontChunksBaseUrl() {
        // Manifests and chunks share the same base; only the paths appended under it differ.
        return baseUrl;
    }

    @Override
    public boolean getStrictJson() {
        return strictJson;
    }

    @Override
    public long getCacheTtlMs() {
        return cacheTtlMs;
    }

    @Override
    public String getCloudfrontDistributionId() {
        return System.getProperty(DISTRIBUTION_ID_PROPERTY, "");
    }
}
