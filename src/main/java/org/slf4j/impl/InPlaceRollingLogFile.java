/*
 * Keeps one log file whose folder a caller can set or clear at any time. All methods synchronize
 * on the class, so appends, rolls, snapshots and relocations never interleave. Before each append,
 * a file over the size limit is cut down to its newer half, starting at a line boundary.
 */
package org.slf4j.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The log file that the binding writes INFO and higher lines to, so they can be put into result
 * packages. It lives in one folder at a time (set by the activities); when it grows past
 * MAX_SIZE_BYTES its older half is dropped in place, so it never needs a second file.
 */
public final class InPlaceRollingLogFile {

    static final String FILE_NAME = "product-info-level.log";
    /**
     * The limit is 1 MiB; the check runs before writing, so the file can end up one line over this
     * size.
     */
    static final long MAX_SIZE_BYTES = 1024 * 1024;

    private static File logFile;

    private InPlaceRollingLogFile() {
    }

    /** Lines logged from now on go to the log file in this folder. */
    public static synchronized void setInPlaceRollingLogFileLocation(File folder) {
        // Passing null turns file logging off, and lines logged in the meantime are dropped.
        logFile = folder == null ? null : new File(folder, FILE_NAME);
    }

    /** A snapshot of the current log file; empty when there is none yet. */
    public static synchronized InputStream getInPlaceRollingLogFileInputStream() throws IOException {
        if (logFile == null || !logFile.isFile()) {
            return new ByteArrayInputStream(new byte[0]);
        }
        // Read into memory while the lock is held, so later appends do not change the returned
        // snapshot.
        byte[] content = new byte[(int) logFile.length()];
        try (RandomAccessFile raf = new RandomAccessFile(logFile, "r")) {
            raf.readFully(content);
        }
        return new ByteArrayInputStream(content);
    }

    /** Appends one line; does nothing until a location is set. */
    static synchronized void append(String line) {
        if (logFile == null) {
            return;
        }
        try {
            if (logFile.length() > MAX_SIZE_BYTES) {
                roll();
            }
            try (OutputStream out = new FileOutputStream(logFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.write('\n');
            }
        } catch (IOException e) {
            // Logging must never break the caller; the line is lost.
        }
    }

    /** Keeps the newer half of the file, starting at a line boundary. */
    private static void roll() throws IOException {
        byte[] content = new byte[(int) logFile.length()];
        try (RandomAccessFile raf = new RandomAccessFile(logFile, "r")) {
            raf.readFully(content);
        }
        // Starts at the middle and moves forward to the first byte after a newline. Rolling
        // happens only above 1 MiB, so start is at least 524,288 and start - 1 is in range. If
        // there is no newline after the middle, start reaches the end and the file is emptied.
        int start = content.length / 2;
        while (start < content.length && content[start - 1] != '\n') {
            start++;
        }
        try (OutputStream out = new FileOutputStream(logFile, false)) {
            out.write(content, start, content.length - start);
        }
    }
}
