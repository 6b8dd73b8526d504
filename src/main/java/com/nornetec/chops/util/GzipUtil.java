/*
 * Compresses and decompresses whole byte arrays in memory with gzip.
 */
package com.nornetec.chops.util;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] gzipBytes(byte[] bytes) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream out = new GZIPOutputStream(baos);
        out.write(bytes);
        out.flush();
        // close writes the gzip trailer; calling toByteArray before it would return incomplete
        // gzip data.
        out.close();

        baos.flush();
        baos.close();

        return baos.toByteArray();
    }

    public static byte[] ungzipBytes(byte[] gzippedBytes) throws IOException {
        // Reads to the end of the gzip data; malformed input throws IOException.
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(gzippedBytes));
        return ByteStreams.toByteArray(gzipInputStream);
    }
}
