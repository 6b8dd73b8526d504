/*
 * Serialises MonitoringData to CSV: a header row of series key names, then one row per sample
 * index, with columns in the iteration order of the data's series map. Fields holding quotes,
 * semicolons, commas or tabs are wrapped in quotes with inner quotes doubled, in the form
 * CsvReader accepts. Each write encodes the text as UTF-8 and flushes the stream at once. toBytes,
 * toString and toStringJavaLineFeeds run the whole header-and-data write into memory.
 */
package com.nornetec.arielle.csv;

import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.SeriesKeyUtil;
import com.nornetec.arielle.monitoring.keys.UndefinedKey;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CsvWriter {

    public final OutputStream output;
    public final MonitoringData data;

    /**
     * Defaults to the semicolon; setSeparator changes it for rows written afterwards.
     */
    private String separator;

    public CsvWriter(OutputStream output, MonitoringData data) {
        this.output = output;
        this.data = data;
        separator = CsvConstants.SEPARATOR;
    }

    public void write() throws IOException {
        writeHeader();
        writeData(0);
    }

    /**
     * The row count is that of the longest series, and offset skips the first rows, so
     * writeData(3) writes samples from index 3 on. A null value is written as an empty field.
     */
    public void writeData(int offset) throws IOException {
        int sampleCount = 0;
        for (Series s : data.getSeriesMap().values()) {
            sampleCount = Math.max(s.getSamples().size(), sampleCount);
        }

        for (int i = offset; i < sampleCount; i++) {
            List<String> strings = new ArrayList<>(data.getSeriesMap().size());
            for (Series s : data.getSeriesMap().values()) {
                strings.add(addQuotesIfNeeded(s.getValue(i)));
            }
            // Trailing empty fields are cut: values a, empty, empty write only a, and a row with
            // every field empty keeps one empty field, so the line is just CRLF.
            write(StringUtils.join(separator, strings, 0, countIncludingAllNonEmpty(strings)) + CsvConstants.LINEFEED);
        }
    }

    public void writeHeader() throws IOException {
        keySanityCheck();
        List<String> keyNames = new ArrayList<>();
        for (Series s : data.getSeriesMap().values()) {
            keyNames.add(addQuotesIfNeeded(s.getKey().getName()));
        }
        write(StringUtils.join(separator, keyNames) + CsvConstants.LINEFEED);
    }

    /**
     * Walks back from the end to find the last non-empty string and returns its position plus one,
     * but never less than 1.
     */
    public static int countIncludingAllNonEmpty(List<String> strings) {
        for (int i = strings.size(); i > 0; i--) {
            final String s = strings.get(i - 1);
            if (s != null && s.length() > 0) return i;
        }
        return 1;
    }

    /**
     * Always quotes; unlike addQuotesIfNeeded it calls contains on s directly, so a null argument
     * throws NullPointerException.
     */
    public static String addQuotes(String s) {
        return CsvConstants.QUOTE +
                (s.contains(CsvConstants.QUOTE) ? escapeDoubleQuotes(s) : s) +
                CsvConstants.QUOTE;
    }

    /**
     * A null value becomes an empty field, which CsvReader reads back as null.
     */
    public static String addQuotesIfNeeded(String s) {
        if (s == null) {
            return "";
        }
        if (s.contains(CsvConstants.QUOTE) ||
                s.contains(CsvConstants.SEPARATOR) ||
                s.contains(",") ||
                s.contains("\t")) {
            return CsvConstants.QUOTE + escapeDoubleQuotes(s) + CsvConstants.QUOTE;
        }
        return s;
    }

    public static String escapeDoubleQuotes(String s) {
        return s.replace(CsvConstants.QUOTE, CsvConstants.QUOTE_ESCAPED);
    }

    private void keySanityCheck() {
        for (Series s : data.getSeriesMap().values()) {
            if (s.getKey().getClass() != UndefinedKey.class) {
                SeriesKey parsedKey = SeriesKeyUtil.parseByName(s.getKey().getName());
                if (parsedKey != null && !(parsedKey.equals(s.getKey()))) {
                    // Name parsed but the key created from name isn't same as key in data
                }
            }
        }
    }

    private void write(String s) throws IOException {

        // Each call flushes, so every row reaches the stream as soon as it is formed.
        byte[] b = s.getBytes(CsvConstants.ENCODING);

        output.write(b, 0, b.length);
        output.flush();
    }

    /**
     * Changes only the join string; addQuotesIfNeeded still decides quoting by the semicolon,
     * comma and tab.
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public static byte[] toBytes(MonitoringData data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CsvWriter csvWriter = new CsvWriter(baos, data);
        csvWriter.write();
        try {
            baos.flush();
        } catch (IOException e) {
            // Won't happen
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    public static String toString(MonitoringData data) throws IOException {
        return new String(toBytes(data), Charsets.UTF_8);
    }

    /**
     * The replaceAll escapes backslashes and CRLF contains none, so the pattern stays CRLF and
     * each one becomes a single newline.
     */
    public static String toStringJavaLineFeeds(MonitoringData data) throws IOException {
        return toString(data).replace(CsvConstants.LINEFEED
                .replaceAll("\\\\", "\\\\\\\\"), "\n");
    }

}
