/*
 * Keeps a LinkedHashMap from tag to creator; showFragment builds one transaction that hides every
 * other tag's existing fragment and either shows the requested one or adds a newly created one,
 * then records it as currentTag. onTrimMemory uses currentTag to remove every other existing
 * fragment when memory is low, and a later showFragment creates them again. Register tags with
 * addFragment before showing them.
 */
package com.norrolio.l4_clean.support;

import android.content.ComponentCallbacks2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在一个容器中切换Fragment: 每个tag的Fragment第一次显示时才创建, 切换时隐藏其它的.
 * 重建的Activity按tag找回FragmentManager恢复的Fragment.
 */
public class FragmentSwitcher {

    public interface FragmentCreator {
        Fragment create();
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    /**
     * Insertion order is kept, so hiding and removing walk the tags in the order they were added.
     */
    private final Map<String, FragmentCreator> creators = new LinkedHashMap<>();
    private String currentTag;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Adding a tag again replaces its creator but leaves any fragment already in the manager in
     * place.
     */
    public FragmentSwitcher addFragment(String tag, FragmentCreator creator) {
        creators.put(tag, creator);
        return this;
    }

    public void showFragment(String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String other : creators.keySet()) {
            Fragment fragment = fragmentManager.findFragmentByTag(other);
            // Only fragments already in the manager are hidden; the requested tag is skipped so it
            // is not hidden and shown in the same transaction.
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // The creator runs only when no fragment with this tag exists, e.g. the first time or
            // after onTrimMemory removed it; the tag must have been passed to addFragment for a
            // creator to be found.
            transaction.add(containerId, creators.get(tag).create(), tag);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
        // throwing, though the saved state will not hold it.
        transaction.commitAllowingStateLoss();
        currentTag = tag;
    }

    /**
     * 内存紧张时移除隐藏的Fragment, 再次切换到它们时重新创建
     */
    public void onTrimMemory(int level) {
        // Levels below TRIM_MEMORY_RUNNING_LOW are ignored; e.g. TRIM_MEMORY_RUNNING_MODERATE
        // returns here, while RUNNING_LOW, RUNNING_CRITICAL, UI_HIDDEN and the background levels
        // remove fragments.
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : creators.keySet()) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // The fragment under currentTag is kept so the visible one survives; before any
            // showFragment currentTag is null and every existing fragment is removed.
            if (fragment != null && !tag.equals(currentTag)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
