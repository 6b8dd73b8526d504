package com.nornetec.chops.service;

import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.service.impl.ChunkFetcher;
import com.nornetec.chops.types.ChopsEnvironment;

import java.util.concurrent.TimeUnit;

public interface ChopsServiceConfig {

    /**
     * Builds one fetcher for a single chunk; the fetcher writes to the shared output stream.
     */
    ChunkFetcher createChunkFetcher(ChunkHashService chunkHashService, ChunkOutputStream output, int hashContainerCount, Chunk chunk, int hashContainerId, TimeUnit timeUnit);

    ChopsEnvironment getEnvironment();

    String getCloudfrontManifestsBaseUrl();

    String getCloudfrontChunksBaseUrl();

    /**
     * When true, JSON containing unknown properties is rejected instead of ignored.
     */
    boolean getStrictJson() ;
    
    /**
     * How long CloudFront can cache CHOPS data objects (manifests / DLCs / etc)?
     */
    long getCacheTtlMs();
    
    /**
     * CloudFront distribution id that the CHOPS are served from.
     */
    String getCloudfrontDistributionId();
}
