/*
 * Fills the static fields of Arad when the process starts, before any activity runs, so the rest
 * of the framework can read them without a context.
 */
package com.norrolio.arad;

import android.app.Application;
import android.util.DisplayMetrics;

import com.norrolio.arad.db.AradDb;
import com.norrolio.arad.preferences.AradPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Base Application: sets up Arad's app, bus, preferences and db.
 */
public class AradApplication extends Application {

    public DeviceInfo deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        Arad.app = this;
        Arad.bus = new EventBus();
        Arad.preferences = new AradPreferences(this);
        Arad.db = new AradDb(this);
        deviceInfo = new DeviceInfo();
    }

    /**
     * Inner class so it can reach the application's resources. Each call reads the display metrics
     * again rather than keeping them.
     */
    public class DeviceInfo {

        public int getScreenWidth() {
            return metrics().widthPixels;
        }

        public int getScreenHeight() {
            return metrics().heightPixels;
        }

        private DisplayMetrics metrics() {
            return getResources().getDisplayMetrics();
        }
    }
}
