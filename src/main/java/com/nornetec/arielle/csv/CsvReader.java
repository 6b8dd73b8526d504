/*
 * Parses semicolon-separated UTF-8 text into rows or into MonitoringData, where the first line
 * names the columns and each later line is one sample. Every public parse method reads the header
 * first through parseColumnsHeader, then reads data lines through parseRecord, which splits each
 * line on separators outside quotes and unquotes each field with removeQuotes. The header array is
 * kept as state so getSeriesKeys can map column names to series keys; it is null until a parse
 * method runs. Each parse method closes the underlying reader when done, so an instance serves one
 * parse call.
 */
package com.nornetec.arielle.csv;

import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.SeriesKeyUtil;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvReader {

    private static final Logger logger = LoggerFactory.getLogger(CsvReader.class);

    /**
     * Index of the next data row, counted from 0 after the header and used only in error messages;
     * the header line is also reported as 0.
     */
    private int lineNumber;
    private String[] header;
    private final BufferedReader br;

    public CsvReader(InputStream inputStream) {
        try {
            // UTF-8 is a charset every Java platform must support, so this catch exists only
            // because the String-named constructor declares the exception.
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error reading CSV.", e);
        }
    }

    public CsvReader(File file) throws FileNotFoundException {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            br = new BufferedReader(inputStreamReader);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error reading CSV.", e);
        }
    }

    /**
     * The header is read but left out of the result. A blank line yields an empty array rather
     * than ending the loop, since only end of stream makes parseRecord return null.
     */
    public Iterable<String[]> parseRecords() throws IOException {
        parseColumnsHeader();
        List<String[]> rows = new ArrayList<>();
        String[] row;
        while ((row = parseRecord()) != null) {
            rows.add(row);
        }
        close();
        return rows;
    }

    /**
     * An endCount of 0 or less reads every row. With endCount 2, rows 0 and 1 are added, and the
     * third row is read but dropped once sampleCount reaches 2.
     */
    public MonitoringData parseMonitoringData(int endCount) throws IOException {
        parseColumnsHeader();

        MonitoringData monitoringData = new MonitoringData(getSeriesKeys());

        int sampleCount = 0;
        final ImmutableList<SeriesKey> seriesKeys = getSeriesKeys();

        while (true) {
            String[] row = parseRecord();
            if (row == null || endCount > 0 && sampleCount >= endCount) {
                break;
            } else {
                // The loop runs to the shorter of header and row, so extra trailing columns are
                // ignored and a short row simply leaves later series without a sample at that
                // index.
                for (int i = 0; i < Math.min(seriesKeys.size(), row.length); i++) {
                    monitoringData.addSample(sampleCount, seriesKeys.get(i), row[i]);
                }
            }
            sampleCount++;
        }
        close();
        return monitoringData;
    }

    /**
     * Reads only the header line, then closes, for callers that need the column keys without the
     * data.
     */
    public ImmutableList<SeriesKey> parseSeriesKeys() throws IOException {
        parseColumnsHeader();
        close();
        return getSeriesKeys();
    }

    private void close() {
        try {
            br.close();
        } catch (IOException e) {
            logger.error("Closing readers", e);
        }
    }

    /**
     * Reads the header line. Columns may be quoted and are separated by semicolons;
     * separators within quotes do not split columns.
     */
    private void parseColumnsHeader() throws IOException {
        // On an empty stream readLine returns null, split turns that into an empty array, and the
        // header then has no columns.
        final String currentLine = readLine();
        header = split(currentLine, 0);
    }

    private String[] parseRecord() throws IOException {
        final String currentLine = readLine();
        if (currentLine != null) {
            // lineNumber is incremented after splitting, so the first data row is reported as 0.
            final String[] split = split(currentLine, lineNumber);
            lineNumber++;
            return split;
        } else {
            return null;
        }
    }

    /**
     * The lookahead matches a separator only when an even number of quote characters follows it up
     * to the line end, that is, when it lies outside quotes. For a;"b;c";d the middle separator
     * sees one quote ahead and is skipped, giving a, "b;c" and d before unquoting. Limit -1 keeps
     * trailing empty fields, so x; yields x and null.
     */
    static String[] split(String line, int lineNumber) {
        if (StringUtils.isEmptyOrNull(line)) {
            return new String[]{};
        }
        final String regex = CsvConstants.SEPARATOR_CHAR + "(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
        String[] split = line.split(regex, -1);
        for (int i = 0; i < split.length; i++) {
            split[i] = removeQuotes(split[i], lineNumber);
        }
        return split;
    }

    public String readLine() throws IOException {
        return br.readLine();
    }

    public static String removeQuotes(String value, int lineNumber) {
        // Empty fields become null, not an empty string, so callers see them as absent values.
        if (value == null || value.length() == 0) {
            return null;
        }
        if (value.charAt(0) == CsvConstants.QUOTE_CHAR) {
            if (value.charAt(value.length() - 1) != CsvConstants.QUOTE_CHAR) {
                throw new IllegalArgumentException("Ending quote missing on a column on line " + lineNumber);
            }
            final String substring = value.substring(1, value.length() - 1);
            if (substring.contains(CsvConstants.QUOTE)) {
                // Splitting on the doubled quote removes every valid escape, so any quote left in
                // a piece is a lone one: a""b gives a and b and passes, while a"b keeps its quote
                // and is rejected.
                for (String s : substring.split(CsvConstants.QUOTE_ESCAPED)) {
                    if (s.contains(CsvConstants.QUOTE)) {
                        throw new IllegalArgumentException("Quote incorrectly quoted on a column on line " + lineNumber);
                    }
                }
                // Limit -1 keeps the empty pieces at the ends, so an inner value of ""x"" splits
                // into "", x and "" and is rejoined with single quotes as "x".
                return StringUtils.join(CsvConstants.QUOTE, substring.split(CsvConstants.QUOTE_ESCAPED, -1));
            } else {
                return substring;
            }
        } else {
            // An unquoted value may not contain any quote character at all.
            if (value.contains(CsvConstants.QUOTE)) {
                throw new IllegalArgumentException("Data contains quotes but whole column entry is not quoted on line " + lineNumber);
            }
        }
        return value;
    }

    private SeriesKey getSeriesKey(String name) {
        return SeriesKeyUtil.parseByName(name);
    }

    public ImmutableList<SeriesKey> getSeriesKeys() {
        ImmutableList.Builder<SeriesKey> builder = ImmutableList.builder();
        // Keys are built in header order, so key i belongs to column i of every row.
        for (String s : header) {
            builder.add(getSeriesKey(s));
        }
        return builder.build();
    }

}
