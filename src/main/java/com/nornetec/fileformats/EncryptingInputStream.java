/*
 * Wraps an input stream and passes each byte read through DatFileUtils.encrypt, one byte at a time
 * or a whole buffer in place; end of stream is passed through and closing closes the wrapped
 * stream.
 */
package com.nornetec.fileformats;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptingInputStream extends InputStream {

    private static final Logger log = LoggerFactory.getLogger(EncryptingInputStream.class);

    private final InputStream in;

    protected EncryptingInputStream(InputStream inputStream) {
        this.in = inputStream;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b == -1) {
            return -1;
        } else {
            b = b & 0xFF;
            return DatFileUtils.encrypt(b);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = in.read(b, off, len);
        if (read == -1) {
            return -1;
        } else {
            // Only the bytes actually read, starting at off, are transformed.
            DatFileUtils.encrypt(b, off, read);
            return read;
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

}
