/*
 * Every findManifest overload follows the same path. fetch first checks that the environment
 * allows network use, then builds the URL from the base, the key's folder and its file name, and
 * downloads the bytes through FetchJsonUtil with the constructor's timeout. The bytes then go to
 * the JsonService method for that kind of manifest. A null from the download passes straight
 * through as a null manifest. Unlike ChunkFetcher, there is no retry loop here.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.service.ChopsDataFetchingError;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.JsonService;
import com.nornetec.chops.service.ManifestFetcherService;
import com.nornetec.chops.util.FetchJsonUtil;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsManifestKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches gzipped JSON manifests from "<folder>/<file name>" of the key under the config's
 * manifests base URL. A manifest the server does not have gives null; any other failure throws.
 */
public class ManifestFetcherServiceImpl implements ManifestFetcherService {
    private static final Logger log = LoggerFactory.getLogger(ManifestFetcherServiceImpl.class);

    private final ChopsServiceConfig config;
    private final JsonService jsonService;
    private final int timeout;
    private final TimeUnit timeUnit;

    public ManifestFetcherServiceImpl(ChopsServiceConfig config, JsonService jsonService, int timeout, TimeUnit timeUnit) {
        this.config = config;
        this.jsonService = jsonService;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public ChopsProductManifest findManifest(ChopsProductManifestKey key) {
        byte[] bytes = fetch(key);
        return bytes == null ? null : jsonService.deserializeChopsProductManifest(bytes);
    }

    @Override
    public ChopsVersions findManifest(ChopsVersionsKey key) {
        byte[] bytes = fetch(key);
        return bytes == null ? null : jsonService.deserializeChopsVersions(bytes);
    }

    @Override
    public ChopsDlcManifest<DisembodiedChunk> findManifest(ChopsDlcKey key) {
        byte[] bytes = fetch(key);
        return bytes == null ? null : jsonService.deserializeChopsDlcManifest(bytes);
    }

    @Override
    public ChopsManifest findManifest(ChopsManifestKey key) {
        byte[] bytes = fetch(key);
        // The key's type is passed to deserializeChopsManifest along with the bytes.
        return bytes == null ? null : jsonService.<ChopsManifest>deserializeChopsManifest(key.getType(), bytes);
    }

    @Override
    public ChopsServiceConfig getChopsServiceConfig() {
        return config;
    }

    private String getManifestUrl(ChopsManifestKey<?> key) {
        return config.getCloudfrontManifestsBaseUrl() + key.toFolder() + ChopsConstants.FILE_SEPARATOR + key.toFileName();
    }

    private byte[] fetch(ChopsManifestKey<?> key) {
        // Throwing here, instead of returning null, keeps a no-net environment from being mistaken
        // for a missing manifest.
        if (!config.getEnvironment().isNetUsageAllowed()) {
            throw new ChopsDataFetchingError("Network use not allowed in environment " + config.getEnvironment());
        }
        String url = getManifestUrl(key);
        log.trace("fetching manifest {} from {}", key, url);
        return FetchJsonUtil.fetchJsonBytes(url, timeout, timeUnit);
    }
}
