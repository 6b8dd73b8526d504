/*
 * Downloads a URL's body, requiring gzip-encoded JSON, and returns the decompressed bytes, or null
 * when the server answers 403.
 */
package com.nornetec.chops.util;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FetchJsonUtil {
    private static final Logger log = LoggerFactory.getLogger(FetchJsonUtil.class);

    public static byte[] fetchJsonBytes(String jsonUrl, int timeout, TimeUnit unit) {
        URLConnection urlConnection = null;
        try {
            urlConnection = new URL(jsonUrl).openConnection();
            // The same timeout applies to connecting and to each read, converted to milliseconds
            // and cast to int.
            urlConnection.setConnectTimeout((int)unit.toMillis(timeout));
            urlConnection.setReadTimeout((int)unit.toMillis(timeout));
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");

            // Creating the GZIPInputStream reads the gzip header, so a body that is not gzip fails
            // here with an IOException before the header checks run.
            try (InputStream connectionInputStream = urlConnection.getInputStream();
                 InputStream downloadInputStream = new GZIPInputStream(connectionInputStream)) {

                String contentType = urlConnection.getContentType();
                String contentEncoding = urlConnection.getContentEncoding();
                // Exact match: a content type carrying parameters, such as a charset, is rejected.
                if (!contentType.equals("application/json")) {
                    throw new IllegalStateException("Wrong content type " + contentType + " expected application/json in url " + jsonUrl);
                }
                if (!contentEncoding.equals("gzip")) {
                    throw new IllegalStateException("Wrong encoding type " + contentEncoding + " expected gzip encoding in url " + jsonUrl);
                }
                return ByteStreams.toByteArray(downloadInputStream);
            } catch (IOException e) {
                // A 403 is recognised only through the IOException's message text; any other I/O
                // failure is rethrown unchecked.
                if (e.getMessage().contains("Server returned HTTP response code: 403")) {
                    log.error("Gzipped JSON data not found in the cloud: " + jsonUrl);
                    return null;
                } else {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
