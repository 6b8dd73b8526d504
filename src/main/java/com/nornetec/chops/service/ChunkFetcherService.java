/*
 * Contract for fetching a collection of chunks and handing their data to a ChunkOutputStream; it
 * declares InterruptedException, so callers must handle interruption.
 */
package com.nornetec.chops.service;

import com.nornetec.chops.model.Chunk;

import java.util.Collection;

public interface ChunkFetcherService {

    void fetchChunkStream(final ChunkOutputStream output,
                          final Collection<? extends Chunk> originalSetOfChunks
    ) throws InterruptedException;
}
