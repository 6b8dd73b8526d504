/*
 * Gives chunk subclasses identity by content hash: any two Chunk objects with equal getHash()
 * values are equal and hash alike, whatever their concrete classes.
 */
package com.nornetec.chops.model;

public abstract class AbstractChunk implements Chunk {
    @Override
    public boolean equals(Object other) {
        if (other instanceof Chunk) {
            return getHash().equals(((Chunk) other).getHash());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getHash().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getName() + '-' + getHash().toString();
    }
}
