/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively over all files, and clearing deletes the contents but keeps the two directories
 * themselves.
 */
package com.norrolio.l4_clean.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: the internal cache dir and the external one (when there is one).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // A null external directory counts as 0 bytes.
        double size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB; for example,
        // 3,145,728 bytes becomes 3.00MB, while 500 stays 500B with no decimals.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.CHINA, "%.2f%s", size, units[unit]);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles gives null for a plain file, so the file's own length is its size.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /** Empties dir, keeping the dir itself. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                // The children are emptied first because File.delete removes a directory only once
                // it is empty.
                child.delete();
            }
        }
    }
}
