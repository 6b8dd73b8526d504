/*
 * Represents one file inside a manifest as a path, an optional content hash, a checksum string and
 * an ordered list of chunks whose lengths add up to the file's length. Chunks are kept in file
 * order, because getLength sums them and findChunkForRange walks their cumulative offsets. The
 * list is copied on the way in and out, and changes only through setChunks, addChunk and
 * addChunks. equals and hashCode cover chunks, hash and path; the checksum takes no part.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.chops.values.ChunkHash;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

/**
 * C = Chunk (class)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ChopsFile<C extends Chunk> {

    private String path = null;
    private ChunkHash hash = null;
    private ArrayList<C> chunks = new ArrayList<C>();
    private String checksum;

    public ChopsFile() {
    }

    public ChopsFile(String path, ChunkHash hash, String checksum, Collection<C> chunks) {
        // A null path throws NullPointerException and an empty one throws
        // IllegalArgumentException; hash and checksum may be null.
        Preconditions.checkArgument(path.length() > 0);
        this.path = path;
        this.hash = hash;
        this.checksum = checksum;
        this.chunks = new ArrayList<C>(chunks);
    }

    public ChopsFile(String path, Collection<C> chunks) {
        this(path, null, null, chunks);
    }

    public ChopsFile(String path) {
        this(path, null, null, ImmutableList.<C>of());
    }
    
    /**
     * Copies path, hash and checksum but no chunks, so a file described with one chunk type can be
     * rebuilt with another.
     */
    public ChopsFile(ChopsFile<? extends Chunk> source) {
        this(source.path, source.hash, source.checksum, ImmutableList.<C>of());
    }
    

    public ImmutableList<C> getChunks() {
        return ImmutableList.copyOf(this.chunks);
    }

    public void setChunks(Collection<C> newChunks) {
        this.chunks = new ArrayList<C>(newChunks);
    }

    public void addChunk(C chunk) {
        this.chunks.add(chunk);
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        Preconditions.checkArgument(path.length() > 0);
        this.path = path;
    }

    @JsonIgnore
    public long getLength() {
        // Sums chunk lengths into a long; a file with no chunks has length 0.
        long retval = 0;
        for (C chunk : this.chunks) {
            retval += chunk.getLength();
        }
        return retval;
    }

    @Override
    public String toString() {
        return "ChopsFile [path=" + this.path + ", chopsChunks=" + this.chunks.size() + ", hash="
                + this.hash + "]";
    }

    public C getChunk(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to chunk count minus one.
        return this.chunks.get(index);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.chunks == null) ? 0 : this.chunks.hashCode());
        result = prime * result + ((this.hash == null) ? 0 : this.hash.hashCode());
        result = prime * result + ((this.path != null) ? this.path.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChopsFile)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final ChopsFile<C> other = (ChopsFile<C>) obj;

        if (this.chunks == null) {
            if (other.chunks != null) {
                return false;
            }
        } else if (!this.chunks.equals(other.chunks)) {
            return false;
        }
        if (this.hash == null) {
            if (other.hash != null) {
                return false;
            }
        } else if (!this.hash.equals(other.hash)) {
            return false;
        }
        if (this.path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!this.path.equals(other.path)) {
            return false;
        }
        return true;
    }

    public void setHash(ChunkHash hash) {
        this.hash = hash;
    }

    public ChunkHash getHash() {
        return this.hash;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksum() {
        return this.checksum;
    }

    @Nullable
    public C findChunkForRange(long offset, int length) {
        // Walks cumulative start offsets and returns a chunk only if it starts exactly at offset
        // and has exactly length. Once the running offset reaches offset without a match, the
        // range cuts across a chunk and the search stops. With chunk lengths 100 and 50, (100, 50)
        // returns the second chunk, while (0, 30) and (50, 10) return null.
        long currentOffset = 0;
        for (C chunk : chunks) {
            if (currentOffset == offset && length == chunk.getLength()) {
                return chunk;
            }
            
            if (currentOffset >= offset) {
                // requested range is not aligned with chunk boundary
                return null;
            }
            
            currentOffset += chunk.getLength();
        }
        
        return null;
    }

    public void addChunks(ImmutableList<C> chunks) {
        // Appends in the given order after the existing chunks, so the offsets of chunks already
        // present do not change.
        this.chunks.addAll(chunks);
    }

}
