package com.norrolio.l3_common.util;

import android.app.Application;

import com.google.gson.Gson;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.bean.IndexConfig;
import com.norrolio.l3_common.model.bean.User;

/**
 * What the app keeps across restarts: the current user (a blank User when nobody is logged in), the
 * forum's index config and its index page layout. None of them is ever null. They are stored as
 * JSON in Arad.preferences by save() and read back when the app starts.
 */
public class AppHolder {

    private static final String KEY_USER = "app_holder_user";
    private static final String KEY_CONFIG = "app_holder_config";
    private static final String KEY_INDEX_PAGE = "app_holder_index_page";

    private static final Gson GSON = new Gson();

    private static AppHolder instance;

    private final Application app;

    public User user;

    public IndexConfig config;

    public JsonHelper indexPage;

    private AppHolder(Application app) {
        this.app = app;
        user = GSON.fromJson(Arad.preferences.getString(KEY_USER), User.class);
        if (user == null) {
            user = new User();
        }
        config = GSON.fromJson(Arad.preferences.getString(KEY_CONFIG), IndexConfig.class);
        if (config == null) {
            config = new IndexConfig();
        }
        indexPage = JsonHelper.from(Arad.preferences.getString(KEY_INDEX_PAGE), false);
    }

    /**
     * Read from the preferences once per run of the app.
     */
    public static synchronized AppHolder getInstance() {
        if (instance == null || instance.app != Arad.app) {
            instance = new AppHolder(Arad.app);
        }
        return instance;
    }

    public void setConfig(IndexConfig config) {
        this.config = config == null ? new IndexConfig() : config;
        save();
    }

    public void setIndexPage(JsonHelper indexPage) {
        this.indexPage = indexPage == null ? new JsonHelper() : indexPage;
        save();
    }

    public void save() {
        Arad.preferences.putString(KEY_USER, GSON.toJson(user))
                .putString(KEY_CONFIG, GSON.toJson(config))
                .putString(KEY_INDEX_PAGE, indexPage.toString())
                .flush();
    }
}
