package com.nornetec.chops.model;

import com.nornetec.chops.values.ChunkHash;

/**
 * A chunk is identified by its hash, with its uncompressed and compressed sizes.
 */
public interface Chunk {
    ChunkHash getHash();

    int getLength();

    /**
     * Compressed length or equal to length for stored (not compressed) chunks.
     */
    int getCompressedLength();
}
