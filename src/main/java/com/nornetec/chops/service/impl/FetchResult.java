/*
 * Instances are made only through the package-private factories. success stores bytes and no
 * failure, while failure stores a failure and no bytes. The reader calls getByteStream, which
 * turns a missing result into a ChopsDataFetchingError that carries the stored failure.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.service.ChopsDataFetchingError;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Outcome of one ChunkFetcher: the chunk asked for and, when the fetch succeeded, its verified
 * uncompressed content.
 */
public final class FetchResult {

    private final Chunk chunk;
    private final byte[] bytes;
    private final Exception failure;

    private FetchResult(Chunk chunk, byte[] bytes, Exception failure) {
        this.chunk = chunk;
        this.bytes = bytes;
        this.failure = failure;
    }

    static FetchResult success(Chunk chunk, byte[] bytes) {
        return new FetchResult(chunk, bytes, null);
    }

    static FetchResult failure(Chunk chunk, Exception failure) {
        return new FetchResult(chunk, null, failure);
    }

    public Chunk getChunk() {
        return chunk;
    }

    /**
     * A failed fetch has no content: the failure, already reported to the output stream, is
     * thrown here for the reader.
     */
    public InputStream getByteStream() {
        if (bytes == null) {
            throw new ChopsDataFetchingError("Fetching chunk " + chunk.getHash() + " failed", failure);
        }
        // Each call returns a new stream over the same array, so the content can be read more than
        // once.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        // The content bytes are left out of the string form.
        return MoreObjects.toStringHelper(this).add("chunk", chunk).add("failure", failure).toString();
    }
}
