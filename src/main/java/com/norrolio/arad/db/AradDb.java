/*
 * Wraps one LiteOrm database file, arad.db, that AradApplication makes once and shares through
 * Arad.db. save and findAll pass straight to it, and getLiteOrm gives access to the rest.
 */
package com.norrolio.arad.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * The app's local database.
 */
public class AradDb {

    private final LiteOrm liteOrm;

    public AradDb(Context context) {
        liteOrm = LiteOrm.newSingleInstance(context, "arad.db");
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public long save(Object entity) {
        return liteOrm.save(entity);
    }

    public <T> List<T> findAll(Class<T> type) {
        return liteOrm.query(type);
    }
}
