/*
 * Sink contract for fetched chunk data. write receives a buffer with its hash, offset, size and a
 * seconds-remaining estimate, and returns a boolean. The register methods report fetch errors,
 * interrupts, hash failures and length failures.
 */
package com.nornetec.chops.service;

import com.nornetec.chops.values.ChunkHash;

import java.io.IOException;

public interface ChunkOutputStream {

    boolean write(byte[] buffer,
                  int bufferLength,
                  ChunkHash hash,
                  int byteOffset,
                  int sizeBytes,
                  double secondsRemaining);

    void registerFetchFailure(IOException e);

    void registerInterrupt(InterruptedException e);

    void registerHashFailure();

    void registerLengthFailure();

}
