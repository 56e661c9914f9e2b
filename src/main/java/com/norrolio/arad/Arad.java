package com.norrolio.arad;

import com.norrolio.arad.db.AradDb;
import com.norrolio.arad.preferences.AradPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide singletons of the framework, set up by AradApplication before any screen runs.
 */
public class Arad {

    public static AradApplication app;

    public static EventBus bus;

    public static AradPreferences preferences;

    public static AradDb db;
}
