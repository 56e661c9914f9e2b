/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: holds the application the
 * IM service runs in (set by YWAPI.init).
 */
package com.alibaba.mobileim.channel;

import android.app.Application;

public class IMChannel {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        IMChannel.application = application;
    }
}
