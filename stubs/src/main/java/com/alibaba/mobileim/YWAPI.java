/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the entry to the in-process
 * chat service: one kit per account, kept for the life of the process.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.channel.IMChannel;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    /** Call once, from the Application, before any kit is used. */
    public static void init(Application application, String appKey) {
        IMChannel.setApplication(application);
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = KITS.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            KITS.put(key, kit);
        }
        return kit;
    }
}
