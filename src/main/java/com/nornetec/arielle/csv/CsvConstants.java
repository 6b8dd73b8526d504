/*
 * Shared CSV format settings for the reader and writer: CRLF line ends, semicolon separators,
 * quote-wrapped fields with inner quotes doubled, and UTF-8 bytes.
 */
package com.nornetec.arielle.csv;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

public class CsvConstants {
    public static final String LINEFEED = "\r\n";
    public static final String SEPARATOR = ";";
    public static final char[] LINEFEED_CHARS = LINEFEED.toCharArray();
    public static final char[] SEPARATOR_CHARS = SEPARATOR.toCharArray();
    /**
     * The reader builds its split regex from this single char, so the separator must stay one
     * character long.
     */
    public static final char SEPARATOR_CHAR = SEPARATOR.charAt(0);
    public static final char QUOTE_CHAR = '"';
    public static final String QUOTE = "\"";
    public static final String QUOTE_ESCAPED = "\"\"";
    public static final Charset ENCODING = Charsets.UTF_8;
}
