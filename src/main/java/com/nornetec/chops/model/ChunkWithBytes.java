/*
 * A chunk that can also hand back its content as bytes.
 */
package com.nornetec.chops.model;

public interface ChunkWithBytes extends Chunk {
    byte[] getBytes();
}
