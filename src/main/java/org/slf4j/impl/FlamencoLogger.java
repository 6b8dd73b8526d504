/*
 * Sends slf4j calls to Android logcat. For INFO and higher it also builds a formatted line for the
 * rolling log file, and sends that line to stderr when logcat is missing. Placeholders are filled
 * by slf4j's MessageFormatter before log produces any output. Whether logcat works is found out on
 * first use and kept in a shared static flag; once it fails, TRACE and DEBUG are switched off for
 * all loggers.
 */
package org.slf4j.impl;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logger of the project's binding. Every level goes to logcat under the logger's short class
 * name; without an Android runtime (the command-line tools) INFO and higher go to stderr. INFO
 * and higher are also appended to the InPlaceRollingLogFile.
 */
final class FlamencoLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = 1L;

    private static final int TRACE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6; // android.util.Log priorities
    /**
     * Indexed by the priority value itself; only the INFO, WARN and ERROR names are ever read,
     * because lower levels return before the line is built.
     */
    private static final String[] LEVEL_NAMES = {"", "", "TRACE", "DEBUG", "INFO", "WARN", "ERROR"};
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Static and volatile, so one failure turns logcat off for every logger and every thread, and
     * nothing turns it back on.
     */
    private static volatile boolean logcatAvailable = true;

    private final String tag;

    FlamencoLogger(String name) {
        this.name = name;
        String shortName = name.substring(name.lastIndexOf('.') + 1);
        // Names longer than 23 characters are cut, so VrmBenchmarkLauncherActivity becomes
        // VrmBenchmarkLauncherAct; a name without a dot is used whole, since lastIndexOf gives -1
        // and the substring starts at 0.
        this.tag = shortName.length() > MAX_TAG_LENGTH ? shortName.substring(0, MAX_TAG_LENGTH) : shortName;
    }

    private void log(int level, String message, Throwable t) {
        // Built once and used by both outputs.
        String stackTrace = t == null ? null : stackTraceOf(t);
        if (logcatAvailable) {
            try {
                // String.valueOf turns a null message into "null"; when there is a throwable, the
                // stack trace follows on a new line.
                android.util.Log.println(level, tag, stackTrace == null ? String.valueOf(message) : message + '\n' + stackTrace);
            } catch (LinkageError noAndroidRuntime) {
                // A LinkageError means the Android classes are missing, as in the command-line
                // tools; this message is then not sent to logcat, and later calls skip logcat.
                logcatAvailable = false;
            }
        }
        if (level < INFO) {
            return;
        }
        // A fresh SimpleDateFormat is made for each line, because that class is not thread-safe
        // and loggers are shared across threads.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date())
                + ' ' + LEVEL_NAMES[level] + " [" + Thread.currentThread().getName() + "] " + tag + " - " + message
                + (stackTrace == null ? "" : '\n' + stackTrace);
        // Checked after the logcat attempt, so the very call that found logcat missing still
        // reaches stderr.
        if (!logcatAvailable) {
            System.err.println(line);
        }
        InPlaceRollingLogFile.append(line);
    }

    private static String stackTraceOf(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private void formatAndLog(int level, String format, Object... args) {
        FormattingTuple ft = MessageFormatter.arrayFormat(format, args);
        // A trailing Throwable argument that no {} consumes comes back as ft.getThrowable(), so
        // warn("x {}", a, e) logs "x a" followed by e's stack trace.
        log(level, ft.getMessage(), ft.getThrowable());
    }

    /**
     * TRACE and DEBUG are on only while logcat works, since the file and stderr take INFO and
     * higher only.
     */
    @Override public boolean isTraceEnabled() { return logcatAvailable; }
    @Override public void trace(String msg) { if (isTraceEnabled()) log(TRACE, msg, null); }
    @Override public void trace(String format, Object arg) { if (isTraceEnabled()) formatAndLog(TRACE, format, arg); }
    @Override public void trace(String format, Object arg1, Object arg2) { if (isTraceEnabled()) formatAndLog(TRACE, format, arg1, arg2); }
    @Override public void trace(String format, Object... arguments) { if (isTraceEnabled()) formatAndLog(TRACE, format, arguments); }
    @Override public void trace(String msg, Throwable t) { if (isTraceEnabled()) log(TRACE, msg, t); }

    @Override public boolean isDebugEnabled() { return logcatAvailable; }
    @Override public void debug(String msg) { if (isDebugEnabled()) log(DEBUG, msg, null); }
    @Override public void debug(String format, Object arg) { if (isDebugEnabled()) formatAndLog(DEBUG, format, arg); }
    @Override public void debug(String format, Object arg1, Object arg2) { if (isDebugEnabled()) formatAndLog(DEBUG, format, arg1, arg2); }
    @Override public void debug(String format, Object... arguments) { if (isDebugEnabled()) formatAndLog(DEBUG, format, arguments); }
    @Override public void debug(String msg, Throwable t) { if (isDebugEnabled()) log(DEBUG, msg, t); }

    /**
     * INFO and higher are always enabled, and their output falls back to stderr when logcat is
     * missing.
     */
    @Override public boolean isInfoEnabled() { return true; }
    @Override public void info(String msg) { log(INFO, msg, null); }
    @Override public void info(String format, Object arg) { formatAndLog(INFO, format, arg); }
    @Override public void info(String format, Object arg1, Object arg2) { formatAndLog(INFO, format, arg1, arg2); }
    @Override public void info(String format, Object... arguments) { formatAndLog(INFO, format, arguments); }
    @Override public void info(String msg, Throwable t) { log(INFO, msg, t); }

    @Override public boolean isWarnEnabled() { return true; }
    @Override public void warn(String msg) { log(WARN, msg, null); }
    @Override public void warn(String format, Object arg) { formatAndLog(WARN, format, arg); }
    @Override public void warn(String format, Object arg1, Object arg2) { formatAndLog(WARN, format, arg1, arg2); }
    @Override public void warn(String format, Object... arguments) { formatAndLog(WARN, format, arguments); }
    @Override public void warn(String msg, Throwable t) { log(WARN, msg, t); }

    @Override public boolean isErrorEnabled() { return true; }
    @Override public void error(String msg) { log(ERROR, msg, null); }
    @Override public void error(String format, Object arg) { formatAndLog(ERROR, format, arg); }
    @Override public void error(String format, Object arg1, Object arg2) { formatAndLog(ERROR, format, arg1, arg2); }
    @Override public void error(String format, Object... arguments) { formatAndLog(ERROR, format, arguments); }
    @Override public void error(String msg, Throwable t) { log(ERROR, msg, t); }
}
