package com.norrolio.l4_clean.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.garrotra.baidu_map.LocationManager;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l4_clean.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import forumserver.Account;
import forumserver.ForumServer;
import io.reactivex.Observable;

/**
 * Base of the app's tests: a fresh forum server stand-in per test (the proxy setting points the app
 * at it), waiting helpers for work that runs on the io threads and lands on the main looper, and what
 * the tests share to open, read and tap screens.
 */
public abstract class AppTest {

    protected ForumServer server;

    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ForumServer().start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // ARouter, Glide and the location singleton keep static state per sandbox: the next test's
        // Application starts anew.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        Glide.tearDown();
        Constructor<LocationManager> fresh = LocationManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field instance = Class.forName(LocationManager.class.getName() + "$Singleton").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Subscribes and waits for the first item; an error fails with it. */
    protected static <T> T await(Observable<T> observable) {
        AtomicReference<T> item = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.take(1).subscribe(item::set, error::set);
        waitUntil("an answer", () -> item.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return item.get();
    }

    /** Subscribes and waits for the error the observable ends with. */
    protected static Throwable awaitError(Observable<?> observable) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(x -> { }, error::set);
        waitUntil("an error", () -> error.get() != null);
        return error.get();
    }

    /** The next activity the app started (routes run on ARouter's pool, then post to the main looper). */
    protected Intent nextStartedActivity() {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil("a started activity", () -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Creates, starts and resumes the activity of the intent, as Android would. */
    protected static <A extends Activity> A launch(Intent intent) {
        return AppTest.<A>controller(intent).get();
    }

    /** The controller of the activity of the intent, created, started and resumed. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> ActivityController<A> controller(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Goes the route and launches the activity it starts. */
    protected <A extends Activity> A open(Postcard postcard) {
        postcard.navigation(app);
        return launch(nextStartedActivity());
    }

    /** The simple class name of the next activity the app started. */
    protected String started() {
        return nextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Logs the account of that name in through the app; the first time creates it (with a phone, as the
     * server asks before a password login).
     */
    protected Account loginAs(String name) {
        Account account = server.accountByName(name);
        if (account == null) {
            account = server.addUser(name, "pw-" + name, String.format("139%08d", server.accounts().size()));
        }
        User user = await(AccountLoginUtil.login(name, "pw-" + name, null, null, false));
        assertNotNull(user.getUser_id());
        return account;
    }

    /** The album hands the files back as the pictures picked. */
    protected static void albumPicks(File... files) {
        ArrayList<AlbumFile> pictures = new ArrayList<>();
        for (File file : files) {
            AlbumFile picture = new AlbumFile();
            picture.setPath(file.getPath());
            picture.setMediaType(AlbumFile.TYPE_IMAGE);
            picture.setMimeType("image/png");
            pictures.add(picture);
        }
        AlbumActivity.sResult.onAction(0, pictures);
    }

    /** Grants what the location client asks for. */
    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---------------------------------------------------------------- screens

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the click's debounce pass. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first shown TextView under root whose text is text, or contains it when part. */
    protected static TextView find(View root, String text, boolean part) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String s = ((TextView) root).getText().toString();
            if (part ? s.contains(text) : s.equals(text)) return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown TextView under root whose text contains text. */
    protected static TextView find(View root, String text) {
        return find(root, text, true);
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    protected static TextView waitText(Activity a, String text) {
        waitUntil("\"" + text + "\" shown", () -> find(a, text) != null);
        return find(a, text);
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

    /** The list row the view is in. */
    protected static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row at the position, the list laid out tall enough to hold all its rows. */
    protected static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog of the dialog fragment shown with the tag, once it is there. */
    protected static Dialog dialog(FragmentActivity activity, String tag) {
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the index-th menu of the action sheet shown with the tag. */
    protected static void menu(FragmentActivity activity, String tag, int index) {
        dialog(activity, tag);
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        click(((ViewGroup) sheet.findViewById(R.id.action_sheet_menus)).getChildAt(index));
    }
}
