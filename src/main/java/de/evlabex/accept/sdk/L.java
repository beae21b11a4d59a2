/*
 * Static logging hub: every level method funnels into log. log drops everything while a
 * LogPermission refuses and otherwise records the line in the in-memory log. It forwards a line to
 * logcat only when both the LOGCAT bit and that level's bit are set in flags. A second buffer,
 * filled by addToBuffer, holds terminal communication. Each buffer is trimmed to its newest
 * MAX_LENGTH characters and guarded by its own lock.
 */
package de.evlabex.accept.sdk;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK logging: writes to logcat for the levels enabled in the flags (while the permission allows it), keeps the
 * recent log lines, and a separate buffer of terminal communication.
 */
public final class L {

    /**
     * Level values are distinct bits, so flags can combine them: LOGCAT | WARN | ERROR = 88 sends
     * only warnings and errors to logcat.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;
    public static final int LOGCAT = 64;

    /**
     * Each buffer keeps at most this many characters, dropping the oldest first.
     */
    private static final int MAX_LENGTH = 200_000;

    public interface LogPermission {
        boolean shouldLog();
    }

    /**
     * Zero by default, so nothing reaches logcat until setFlags is called; the in-memory log is
     * kept regardless.
     */
    private static int flags = 0;
    private static String prefix = "";
    private static String emptyString = "";
    private static LogPermission logPermission;
    private static final StringBuilder logs = new StringBuilder();
    private static final StringBuilder buffer = new StringBuilder();

    private L() {
    }

    public static void setFlags(int newFlags) {
        flags = newFlags;
    }

    public static void setPrefix(String newPrefix) {
        prefix = newPrefix == null ? "" : newPrefix;
    }

    public static void setEmptyString(String value) {
        emptyString = value;
    }

    public static void setLogPermission(LogPermission permission) {
        logPermission = permission;
    }

    public static void v(Object tag, String msg) {
        log(VERBOSE, tag, msg, null);
    }

    public static void v(Object tag, String msg, Throwable tr) {
        log(VERBOSE, tag, msg, tr);
    }

    public static void d(Object tag, String msg) {
        log(DEBUG, tag, msg, null);
    }

    public static void d(Object tag, String msg, Throwable tr) {
        log(DEBUG, tag, msg, tr);
    }

    public static void i(Object tag, String msg) {
        log(INFO, tag, msg, null);
    }

    public static void i(Object tag, String msg, Throwable tr) {
        log(INFO, tag, msg, tr);
    }

    public static void w(Object tag, String msg) {
        log(WARN, tag, msg, null);
    }

    public static void w(Object tag, String msg, Throwable tr) {
        log(WARN, tag, msg, tr);
    }

    public static void e(Object tag, String msg) {
        log(ERROR, tag, msg, null);
    }

    public static void e(Object tag, String msg, Throwable tr) {
        log(ERROR, tag, msg, tr);
    }

    private static void log(int level, Object tag, String msg, Throwable tr) {
        if (logPermission != null && !logPermission.shouldLog()) {
            return;
        }
        // A String tag is used as is; any other object contributes its class's simple name, so
        // L.e(this, ...) tags the line with the caller's class after the prefix.
        String t = prefix + ":" + (tag instanceof String ? (String) tag : tag == null ? emptyString : tag.getClass().getSimpleName());
        String m = msg == null ? emptyString : msg;
        // Recorded before the flag check, so getLogs holds lines of every level.
        synchronized (logs) {
            append(logs, stamp() + " " + t + ": " + m + (tr != null ? " " + tr : ""));
        }
        if ((flags & LOGCAT) == 0 || (flags & level) == 0) {
            return;
        }
        switch (level) {
            case VERBOSE: Log.v(t, m, tr); break;
            case DEBUG: Log.d(t, m, tr); break;
            case INFO: Log.i(t, m, tr); break;
            case WARN: Log.w(t, m, tr); break;
            default: Log.e(t, m, tr); break;
        }
    }

    private static String stamp() {
        // A fresh formatter per call, so concurrent callers never share one SimpleDateFormat
        // instance, whose formatting state is not synchronized.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static void append(StringBuilder sb, String line) {
        sb.append(line).append('\n');
        // Trims from the front: a builder of 200050 characters loses its first 50, which can cut
        // the oldest line partway.
        if (sb.length() > MAX_LENGTH) {
            sb.delete(0, sb.length() - MAX_LENGTH);
        }
    }

    /** Adds a line to the communication buffer. */
    public static void addToBuffer(String line) {
        synchronized (buffer) {
            // No space separates the time stamp from the line.
            append(buffer, stamp() + line);
        }
    }

    public static String getLogBuffer() {
        synchronized (buffer) {
            return buffer.toString();
        }
    }

    public static String getLogs() {
        synchronized (logs) {
            return logs.toString();
        }
    }

    /**
     * Empties both buffers, each under its own lock.
     */
    public static void clearLogs() {
        synchronized (logs) {
            logs.setLength(0);
        }
        synchronized (buffer) {
            buffer.setLength(0);
        }
    }
}
