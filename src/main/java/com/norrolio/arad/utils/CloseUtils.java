/*
 * Closes any number of streams in one call, skipping nulls and swallowing each IOException so that
 * one failure does not stop the rest.
 */
package com.norrolio.arad.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each non-null one, ignoring failures.
     */
    public static void closeIOQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
