/*
 * Holds a pending action until the user is logged in. The static runnable runs at most once,
 * either on resume if already logged in or when a login event arrives on the bus, and the screen
 * then finishes.
 */
package com.norrolio.l3_common.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.util.AccountLoginUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginInterlayerActivity extends Activity {

    /**
     * Cleared after it runs and in onDestroy, so a pending action never runs once this screen is
     * gone.
     */
    public static Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Arad.bus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a login that completed while this screen was not receiving bus events.
        if (AccountLoginUtil.isLogin()) {
            if (runnable != null) {
                runnable.run();
                runnable = null;
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
        runnable = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EventModel.LoginEvent event) {
        if (runnable != null) {
            runnable.run();
            runnable = null;
        }
        finish();
    }
}
