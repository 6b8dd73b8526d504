/*
 * Offers one stateless helper that wraps a string's UTF-8 bytes in an in-memory input stream; the
 * class cannot be instantiated.
 */
package org.slf4j.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers of the logging binding.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /** The string's UTF-8 bytes as a stream. */
    public static InputStream stringToInputStream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }
}
