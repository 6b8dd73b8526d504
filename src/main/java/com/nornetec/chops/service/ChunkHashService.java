/*
 * Contract for computing a ChunkHash from a byte array, from a byte array with a given length, or
 * from a file.
 */
package com.nornetec.chops.service;

import com.nornetec.chops.values.ChunkHash;

import java.io.File;

public interface ChunkHashService {

    ChunkHash getHash(final byte[] buffer, final int chunkLength);

    ChunkHash getHash(final File file);

    ChunkHash getHash(byte[] buffer);

}
