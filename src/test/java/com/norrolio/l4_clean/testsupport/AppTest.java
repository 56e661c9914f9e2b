package com.norrolio.l4_clean.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.garrotra.baidu_map.LocationManager;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AccountLoginUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import forumserver.Account;
import forumserver.ForumServer;
import io.reactivex.Observable;

/**
 * Base of the app's tests: a fresh forum server stand-in per test (the proxy setting points the app
 * at it), and waiting helpers for work that runs on the io threads and lands on the main looper.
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
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A launch(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an account (with a phone, as the server asks before a password login) and logs it in through the app. */
    protected Account loginAs(String name) {
        Account account = server.addUser(name, "pw-" + name, String.format("139%08d", server.accounts().size()));
        User user = await(AccountLoginUtil.login(name, "pw-" + name, null, null, false));
        assertNotNull(user.getUser_id());
        return account;
    }
}
