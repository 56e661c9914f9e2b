/*
 * Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime), which no
 * registry serves: the helper a build tool puts in place of Throwable calls; it prints the trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
