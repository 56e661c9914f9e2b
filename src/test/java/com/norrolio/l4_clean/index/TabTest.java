package com.norrolio.l4_clean.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.MainActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What the index and find tests share: the main screen, routes, shown text, waiting through animations. */
public abstract class TabTest extends AppTest {

    @Before
    public void indexPage() {
        // what the splash fetches before it opens the main screen
        AppHolder.getInstance().setIndexPage(JsonHelper.from(await(API.getInstance(L4ApiService.class).indexPage())));
    }

    /** The main screen as the splash opens it, on its first tab (index) or on the find tab. */
    protected MainActivity main(boolean findTab) {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        idle();
        if (findTab) {
            click(main.findViewById(R.id.tab_find));
        }
        return main;
    }

    protected <A extends Activity> A open(Postcard postcard) {
        postcard.navigation(app);
        return launch(nextStartedActivity());
    }

    /**
     * Runs what is due one task a millisecond apart: a pull-to-refresh header animates by posting
     * itself again at once, which a plain idle() (the clock standing still) never finishes.
     */
    protected static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Idles (as above) until the condition holds, 10 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Clicks and lets the click's debounce pass. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first shown TextView under root whose text contains text. */
    protected static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the type under root (root included). */
    protected static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    protected static TextView waitText(Activity a, String text) {
        waitFor("\"" + text + "\" shown", () -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row the view is in. */
    protected static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
