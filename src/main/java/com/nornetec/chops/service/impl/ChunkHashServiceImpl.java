/*
 * Offers three hashing entry points: a prefix of a byte array, a whole array, or a file streamed
 * in 64 KiB blocks. Each starts from a fresh MessageDigest and wraps the finished digest in a
 * ChunkHash.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.values.ChunkHash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes chunk content with CHUNK_HASH_ALGORITHM (SHA-256); a new digest is made per call, so one
 * instance can be shared between threads.
 */
public class ChunkHashServiceImpl implements ChunkHashService {

    @Override
    public ChunkHash getHash(final byte[] buffer, final int chunkLength) {
        MessageDigest digest = newDigest();
        // Only the first chunkLength bytes are hashed, so a reused buffer larger than the chunk
        // can be passed in. A chunkLength greater than buffer.length makes MessageDigest.update
        // throw.
        digest.update(buffer, 0, chunkLength);
        return new ChunkHash(digest);
    }

    @Override
    public ChunkHash getHash(final File file) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            // A fixed 64 KiB buffer keeps memory use the same whatever the file's size.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Read failures become unchecked, because this method declares no checked exception.
            throw new RuntimeException("Failed to hash " + file, e);
        }
        return new ChunkHash(digest);
    }

    @Override
    public ChunkHash getHash(final byte[] buffer) {
        return getHash(buffer, buffer.length);
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(ChopsConstants.CHUNK_HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a setup error, not an input error, so it is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
