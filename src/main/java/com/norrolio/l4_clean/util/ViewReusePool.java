package com.norrolio.l4_clean.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps views given back for later use; a new one is made (obtainView) only when none is kept.
 */
public abstract class ViewReusePool<T extends View> {

    private final List<T> pool = new ArrayList<>();

    public abstract T obtainView();

    public T getView() {
        return pool.isEmpty() ? obtainView() : pool.remove(pool.size() - 1);
    }

    /**
     * Takes the view back, detached from its parent so that it can be added anywhere again.
     */
    public void recycle(T view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        pool.add(view);
    }
}
