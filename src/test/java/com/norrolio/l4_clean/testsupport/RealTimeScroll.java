package com.norrolio.l4_clean.testsupport;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Scrollers run on real time: the paused looper's clock stands still while it runs tasks, so a
 * pull-to-refresh started by autoRefresh() would never reach its end.
 */
@Implements(AnimationUtils.class)
public class RealTimeScroll {
    private static final long START = System.nanoTime();

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis() + (System.nanoTime() - START) / 1_000_000;
    }
}
