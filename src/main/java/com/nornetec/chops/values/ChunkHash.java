package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.hash.HashCode;
import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The actual value of a chunk hash. Wraps a byte array.
 */
public final class ChunkHash {

    /**
     * Lower-case output keeps toString, and so the JSON form, the same for equal hashes.
     */
    private final static BaseEncoding HEX_ENCODING = BaseEncoding.base16().lowerCase();

    private final byte[] hash; // wrapped by this class

    /**
     * Creates a ChunkHash from a hex string.
     */
    @JsonCreator
    public ChunkHash(String hex) {
        // Hex from mixed case is accepted.
        hash = HEX_ENCODING.decode(hex.toLowerCase());
        ensureHashLength();
    }

    /**
     * Creates a dummy ChunkHash of all 0's.
     */
    public ChunkHash() {
        hash = new byte[32];
        ensureHashLength();
    }

    /**
     * Creates a ChunkHash with the given hashcode.
     */
    public ChunkHash(HashCode hashCode) {
        hash = hashCode.asBytes();
        ensureHashLength();
    }

    /**
     * Creates a ChunkHash from a MessageDigest with byte output. <br>
     * <br>
     * WARNING: For messagedigest to work the digest function needs to be
     * compatible with the underlying hash. E.g. for SHA-256 the MessageDigest
     * should be configured with SHA-256.
     */
    public ChunkHash(MessageDigest messageDigest) {
        hash = messageDigest.digest();
        ensureHashLength();
    }

    /**
     * Every constructor ends here, so an instance always wraps exactly 32 bytes; isValid relies on
     * that when it reads indexes 0 to 31.
     */
    private void ensureHashLength() {
        if (hash.length != 32) {
            throw new IllegalArgumentException("Wrong type of function used in MessageDigest");
        }
    }

    /**
     * Creates a defensive copy of the wrapped bytes.
     */
    public byte[] getBytes() {
        return Arrays.copyOf(hash, hash.length);
    }

    /**
     * Hex text is also the JSON form, and the hex constructor reads it back.
     */
    @Override
    @JsonValue
    public String toString() {
        return HEX_ENCODING.encode(hash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(hash);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChunkHash)) {
            return false;
        }
        ChunkHash other = (ChunkHash) obj;
        if (!Arrays.equals(hash, other.hash)) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether the hash is non-default, i.e. contains other values than 0's.
     */
    public boolean isValid() {
        // The no-argument constructor gives all zeros, so this tells such a placeholder from a
        // real hash.
        for (int i = 0; i < 32; ++i) {
            if (hash[i] != 0)
                return true;
        }
        return false;
    }

}
