/*
 * Points at a byte range of a file on disk and reads it only when getBytes is called, so the
 * content is not held in memory. The file-based constructor validates the hash and treats the
 * chunk as stored, setting compressed length equal to length; the JSON creator takes every value
 * as given. getBytes opens the file afresh on each call.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nornetec.chops.util.FileUtil;
import com.nornetec.chops.values.ChunkHash;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemChunk extends AbstractChunk implements ChunkWithBytes {
    private final static Logger log = LoggerFactory.getLogger(FileSystemChunk.class);
    private final File file;
    private final int length;
    private final long startOffset;
    @JsonProperty("compressedLength") @JsonDeserialize(using = CompressedLengthDeserializer.class)
    private final int compressedLength;
    private final ChunkHash hash;

    @JsonCreator
    public FileSystemChunk(@JsonProperty("file")String file, @JsonProperty("compressedLength")int compressedLength,
                           @JsonProperty("startOffset")long startOffset, @JsonProperty("length")int length,
                           @JsonProperty("hash")ChunkHash hash) {
        // The JSON creator does no hash check, and compressedLength arrives through
        // CompressedLengthDeserializer.
        this.file = new File(file);
        this.compressedLength = compressedLength;
        this.startOffset = startOffset;
        this.length = length;
        this.hash = hash;
    }

    public FileSystemChunk(File file, long startOffset, int length, ChunkHash hash) {
        Preconditions.checkNotNull(hash);
        Preconditions.checkArgument(hash.isValid());
        this.file = file;
        this.length = length;
        this.startOffset = startOffset;
        // Chunks cut from a file are stored uncompressed, so compressed length equals length, as
        // Chunk specifies for stored chunks.
        this.compressedLength = length;
        this.hash = hash;
    }

    @Override
    public String toString() {
        // Locale.ROOT formats the numbers the same way on every system, for example data.bin (from
        // 4096, 1024 bytes - hash).
        return String.format(Locale.ROOT, "%s (from %d, %d bytes - %s)",
                file.getName(), startOffset, length, hash.toString());
    }

    @JsonIgnore
    public long getStartOffsetInFile() {
        return startOffset;
    }

    @JsonIgnore
    @Override
    public byte[] getBytes() {
        FileInputStream f = null;
        try {
            f = new FileInputStream(file);
            byte[] bytes = new byte[length];
            // For example, startOffset 4096 and length 1024 skip 4096 bytes and then read bytes
            // 4096 to 5119. A short skip or short read throws instead of returning partial data.
            long skipped = f.skip(startOffset);
            if (startOffset != skipped) {
                throw new RuntimeException("could not skip to correct position");
            }
            int count = f.read(bytes);
            if (count != length) {
                throw new RuntimeException(getReadFailMessage() + " result:" + count);
            }
            return bytes;
        } catch (IOException e) {
            throw new RuntimeException(getReadFailMessage(), e);
        } finally {
            // Runs on success and on every failure, including when opening the file threw and f is
            // still null.
            FileUtil.closeFileInputStream(f);
        }
    }

    public File getFile() {
        return file;
    }

    private String getReadFailMessage() {
        return "Failed to read " + length + " bytes from " + file + " at offset " + startOffset;
    }

    @Override
    public ChunkHash getHash() {
        return hash;
    }

    @Override
    public int getLength() {
        return length;
    }

    public long getStartOffset() {
        return startOffset;
    }
    
    @Override
    public int getCompressedLength() {
        return compressedLength;
    }
}
