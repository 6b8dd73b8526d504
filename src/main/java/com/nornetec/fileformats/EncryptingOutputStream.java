/*
 * Output counterpart of the encrypting input stream: each byte written goes through
 * DatFileUtils.encrypt before reaching the wrapped stream, and flush and close are forwarded.
 */
package com.nornetec.fileformats;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EncryptingOutputStream extends OutputStream {
    private static final Logger log = LoggerFactory.getLogger(EncryptingOutputStream.class);

    private final OutputStream out;

    public EncryptingOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        final int encrypt = DatFileUtils.encrypt(b & 0xFF);
        out.write(encrypt);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The caller's array is transformed in place, so after the call it holds the encrypted
        // bytes.
        DatFileUtils.encrypt(b, off, len);
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
