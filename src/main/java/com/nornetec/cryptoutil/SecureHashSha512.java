/*
 * Hashes strings with SHA-512 over their US-ASCII bytes, returning the 64-byte digest, a leading
 * slice of it, or its Base64 text; checked failures are rethrown as RuntimeException.
 */
package com.nornetec.cryptoutil;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public final class SecureHashSha512 implements SecureHash {

    private static final Pattern whiteSpacePattern = Pattern.compile("\\s+");

    @Override
    public byte[] hashToBytes(String s) {
        try {
            return hashStringToBytesInternal(s);
        } catch (Exception x) {
            throw new RuntimeException("hashStringToBytes failed", x);
        }
    }

    private byte[] hashStringToBytesInternal(String s) throws Exception, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        // Characters outside US-ASCII are encoded as the charset's replacement byte before
        // hashing.
        byte[] hash = digest.digest(s.getBytes("US-ASCII"));
        return hash;
    }

    @Override
    public String hashToBase64(String s) {
        byte[] b;
        try {
            b = hashToBytes(s);
        } catch (Exception x) {
            throw new RuntimeException("hashStringToBase64 failed", x);
        }
        // The 64-byte digest becomes 88 characters ending in "==" padding.
        String base64 = BaseEncoding.base64().encode(b, 0, b.length);
        base64 = whiteSpacePattern.matcher(base64).replaceAll("");   // Just in case...
        return base64;
    }

    @Override
    public byte[] hashToBytes(String str, int hashLengthInBytes) {
        byte[] fullHash = hashToBytes(str);
        // SHA-512 yields 64 bytes, so a length above 64 makes the copy throw
        // IndexOutOfBoundsException.
        byte[] ret = new byte[hashLengthInBytes];
        System.arraycopy(fullHash, 0, ret, 0, hashLengthInBytes);
        return ret;
    }

}
