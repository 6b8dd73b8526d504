/*
 * Wraps a byte array already in memory. Length is the array's length and compressed length equals
 * it, as for a stored chunk. getBytes returns that same array, not a copy.
 */
package com.nornetec.chops.model;

import com.nornetec.chops.values.ChunkHash;

public class InMemoryChunk extends AbstractChunk implements ChunkWithBytes {
    private final byte[] bytes;
    private final ChunkHash hash;
    
    public InMemoryChunk(byte[] bytes, ChunkHash hash) {
        this.bytes = bytes;
        this.hash = hash;
    }
    
    @Override
    public ChunkHash getHash() {
        return hash;
    }
    
    @Override
    public int getLength() {
        return bytes.length;
    }
    
    @Override
    public int getCompressedLength() {
        return getLength();
    }
    
    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
