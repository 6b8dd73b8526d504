/*
 * Describes a chunk by hash, length and compressed length without holding its content; the copy
 * constructor builds one from any Chunk. The validating constructors reject invalid hashes and
 * non-positive lengths, while the no-argument constructor and the setters assign fields unchecked.
 */
package com.nornetec.chops.model;

import com.nornetec.chops.values.ChunkHash;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.GuardedBy;

public final class DisembodiedChunk extends AbstractChunk {
    private ChunkHash hash;
    private int length;
    /**
     * Only compressedLength is read and written under the instance lock, through its synchronized
     * getter and setter; hash and length are unsynchronized.
     */
    @GuardedBy("this") private int compressedLength;
    
    public DisembodiedChunk() {
    }
    
    public DisembodiedChunk(ChunkHash hash, int length, int compressedLength) {
        Preconditions.checkArgument(hash.isValid());
        Preconditions.checkArgument(length > 0);
        Preconditions.checkArgument(compressedLength > 0);
        this.hash = hash;
        this.length = length;
        this.compressedLength = compressedLength;
    }
    
    public DisembodiedChunk(Chunk chunk) {
        // Keeps only the source chunk's metadata and applies the same checks.
        this(chunk.getHash(), chunk.getLength(), chunk.getCompressedLength());
    }
    
    public DisembodiedChunk(String hash, int length, int compressedLength) {
        this(new ChunkHash(hash), length, compressedLength);
    }
    
    @Override
    public ChunkHash getHash() {
        return hash;
    }
    
    public void setHash(ChunkHash hash) {
        this.hash = hash;
    }
    
    public void setLength(int length) {
        this.length = length;
    }
    
    public synchronized void setCompressedLength(int compressedLength) {
        this.compressedLength = compressedLength;
    }
    
    @Override
    public synchronized int getCompressedLength() {
        return compressedLength;
    }
    
    @Override
    public int getLength() {
        return length;
    }
}
