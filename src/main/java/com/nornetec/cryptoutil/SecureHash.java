package com.nornetec.cryptoutil;

public interface SecureHash {

    /**
     * The full digest is returned, and its length depends on the implementation.
     */
    public byte[] hashToBytes(String str);

    /**
     * Hashes the given string and returns the first <code>hashLengthInBytes</code> bytes of the hash.
     *
     * @param str the string to be hashed
     * @param hashLengthInBytes the length of the resulting hash in bytes
     */
    public byte[] hashToBytes(String str, int hashLengthInBytes);

    public String hashToBase64(String str);
}
