/*
 * Wraps a stream and passes every byte read through DatFileUtils.decrypt, so callers see only
 * decrypted data. Single-byte and block reads both decrypt, and close also closes the wrapped
 * stream.
 */
package com.nornetec.fileformats;

import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends InputStream {

    private final InputStream in;

    /**
     * Protected, so instances come from subclasses or from code in the same package.
     */
    protected DecryptingInputStream(InputStream inputStream) {
        this.in = inputStream;
    }

    @Override
    public int read() throws IOException {
        // -1 marks the end of the stream and is returned before any decryption.
        int b = in.read();
        if (b == -1) {
            return -1;
        } else {
            // Masks to 0-255 before decrypting byte by byte.
            b = b & 0xFF;
            return DatFileUtils.decrypt(b);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A block read may return fewer than len bytes, and the decryption below covers only that
        // count.
        int read = in.read(b, off, len);
        if (read == -1) {
            return -1;
        } else {
            // Only the bytes actually read are decrypted, in place in the caller's buffer.
            DatFileUtils.decrypt(b, off, read);
            return read;
        }
    }

    /**
     * Closes the wrapped stream too, because an entry stream handed out by DatFileUtils is the
     * caller's only handle on the file below it.
     */
    @Override
    public void close() throws IOException {
        in.close();
    }

}
