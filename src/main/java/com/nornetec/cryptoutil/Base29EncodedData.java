/*
 * Converts byte arrays to and from strings over a fixed 29-character alphabet by treating the
 * bytes as one unsigned big-endian number written in base 29. The static factories run encode or
 * decode and keep both forms in an immutable value. Encode pads to a length derived from the byte
 * count. Decode needs an expected byte count because that length cannot be inverted exactly.
 * Equality and hashing use only the bytes.
 */
package com.nornetec.cryptoutil;

import java.math.BigInteger;
import java.util.Arrays;

public final class Base29EncodedData {

    public static final String alphabet = "2345679ACDEFHJKLMNPQRSTUVWXYZ";

    public static final int alphabetSize = alphabet.length();
    private static final int byteBits = Byte.SIZE;
    /**
     * About 4.858 bits per character, the basis for both length estimates.
     */
    private static final double bitsPerAlphabet = Math.log(alphabetSize) / Math.log(2);
    private static final BigInteger bigIntegerAlphabetSize = BigInteger.valueOf(alphabetSize);

    private final byte[] data;
    private final String encoded;

    public static Base29EncodedData valueOf(byte[] data) {
        final String encoded = encode(data);
        return new Base29EncodedData(data, encoded);
    }

    /**
     * A non-positive expectedDataByteCount decodes to the largest byte count the string length
     * allows; the string is kept as given, not re-encoded.
     */
    public static Base29EncodedData valueOfEncoded(String encoded, int expectedDataByteCount) {
        final byte[] data = decode(encoded, expectedDataByteCount);
        return new Base29EncodedData(data, encoded);
    }

    private static String encode(byte[] data) {

        BigInteger num = bytesToBigInteger(data);
        int encodedByteCount = computeEncodedByteCount(data.length);
        char[] encoded = new char[encodedByteCount];
        // Digits are produced least significant first and written from the end, so positions left
        // after the value reaches zero hold the alphabet's first character, giving a fixed length
        // per byte count.
        for (int pos = encodedByteCount - 1; pos >= 0; --pos) {
            BigInteger[] result = num.divideAndRemainder(bigIntegerAlphabetSize);
            num = result[0];
            encoded[pos] = alphabet.charAt(result[1].byteValue());
        }
        return new String(encoded);
    }

    private static byte[] decode(String encoded, int requestedDataByteCount) {
        // Example: 27 characters give ceil(27 * 4.858 / 8) = 17 bytes, while 16 bytes encode to 27
        // characters, so callers decoding 16-byte data must pass 16.
        int requestedMaxDataByteCount = computeDecodedByteCount(encoded.length());
        int dataByteCount;
        if (requestedDataByteCount > 0) {
            if (requestedMaxDataByteCount < requestedDataByteCount) {
                throw new IllegalArgumentException("Message of given length can't produce expected number of bytes");
            } else {
                dataByteCount = requestedDataByteCount;
            }
        } else {
            dataByteCount = requestedMaxDataByteCount;
        }

        BigInteger num = BigInteger.ZERO;
        BigInteger pow = BigInteger.ONE;
        for (int i = encoded.length() - 1; i >= 0; --i) {
            // Matching is case-sensitive, so lowercase input throws.
            int d = alphabet.indexOf(encoded.charAt(i));
            if (d == -1) {
                throw new IllegalArgumentException("Not in alphabet");
            }
            num = num.add(pow.multiply(BigInteger.valueOf(d)));
            pow = pow.multiply(bigIntegerAlphabetSize);
        }
        return bigIntegerToBytes(num, dataByteCount);
    }

    private static int computeEncodedByteCount(int dataByteCount) {
        // Smallest character count whose capacity covers the data bits, e.g. 16 bytes: ceil(128 /
        // 4.858) = 27.
        return (int) Math.ceil(dataByteCount * byteBits / bitsPerAlphabet);
    }

    private static int computeDecodedByteCount(int encodedByteCount) {
        return (int) Math.ceil(encodedByteCount * bitsPerAlphabet / byteBits);
    }

    private Base29EncodedData(byte[] data, String encoded) {
        this.data = data;
        this.encoded = encoded;
    }

    public int getByteCount() {
        return data.length;
    }

    public int getEncodedByteCount() {
        return encoded.length();
    }

    public byte[] getData() {
        return data.clone();
    }

    public String getEncoded() {
        return encoded;
    }

    private static BigInteger bytesToBigInteger(byte[] bytes) {
        // The extra leading zero byte keeps the value non-negative, so a first byte of 0x80 or
        // more is read as unsigned.
        byte[] data = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        return new BigInteger(data);
    }

    private static byte[] bigIntegerToBytes(BigInteger bigInteger, int byteCount) {
        final byte[] bytes = bigInteger.toByteArray();
        final byte[] data = new byte[byteCount];
        // toByteArray adds a leading zero byte when the top bit is set, so a result one byte too
        // long is trimmed when that byte is zero; shorter results are left-padded with zeros, and
        // anything else is too large for byteCount and throws.
        if (bytes.length - 1 == byteCount && bytes[0] == 0x00) {
            System.arraycopy(bytes, 1, data, 0, byteCount);
        } else if (bytes.length > byteCount) {
            throw new IllegalArgumentException("Parameter input wont fit in size bytes");
        } else {
            System.arraycopy(bytes, 0, data, byteCount - bytes.length, bytes.length);
        }
        return data;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Base29EncodedData other = (Base29EncodedData) obj;
        return Arrays.equals(data, other.data);
    }

    @Override
    public String toString() {
        return "Base29EncodedData [data=" + Arrays.toString(data) + ", encoded=" + encoded + "]";
    }

}
