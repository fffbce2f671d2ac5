package com.ElneZa.MemberSuite.utility;

import android.util.Log;

import java.io.File;

/**
 * Log wrapper: writes to logcat under a common prefix, and to a log file in the app folder while
 * Globals.DEBUG is on.
 */
public class AndroidLog {
    private static String prefix = "";

    public static void setPrefix() {
        prefix = Globals.FOLDER_NAME + ": ";
    }

    private static File logFile() {
        return Globals.FOLDER_MAIN_DIR == null ? null : new File(Globals.FOLDER_MAIN_DIR, "log.txt");
    }

    public static void deleteLogfile() {
        File f = logFile();
        if (f != null && f.exists())
            f.delete();
    }

    public static void e(String tag, String msg) {
        Log.e(tag, prefix + msg);
        write(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, prefix + msg);
        write(tag, msg);
    }

    private static void write(String tag, String msg) {
        File f = logFile();
        if (!Globals.DEBUG || f == null)
            return;
        try (java.io.FileWriter w = new java.io.FileWriter(f, true)) {
            w.write(tag + ": " + msg + "\n");
        } catch (Exception ignored) {
        }
    }
}
