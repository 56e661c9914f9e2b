/*
 * Stand-in for com.yanzhenjie:fragment (com.yanzhenjie.fragment), Album's own dependency, which no
 * registry serves: an activity that shows a stack of NoFragments in one container. Starting a
 * fragment hides the one below; finishing it shows that one again and hands it the result.
 * Written from what Album's classes call.
 */
package com.yanzhenjie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {

    // Bottom first.
    private final List<NoFragment> stack = new ArrayList<>();

    /**
     * The id of the container the fragments are shown in.
     */
    protected abstract int fragmentLayoutId();

    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return clazz.cast(Fragment.instantiate(this, clazz.getName(), args));
    }

    public <T extends NoFragment> void startFragment(T fragment) {
        startFragment(null, fragment, 0);
    }

    void startFragment(NoFragment requester, NoFragment fragment, int requestCode) {
        fragment.requester = requester;
        fragment.requestCode = requestCode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!stack.isEmpty()) {
            transaction.hide(stack.get(stack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment).commit();
        stack.add(fragment);
    }

    /**
     * Finishes the top fragment unless it is the only one.
     *
     * @return true if a fragment was finished.
     */
    public boolean onBackStackFragment() {
        if (stack.size() <= 1) {
            return false;
        }
        finishFragment(stack.get(stack.size() - 1));
        return true;
    }

    /**
     * The last fragment finishes the activity with its result.
     */
    void finishFragment(NoFragment fragment) {
        if (stack.size() <= 1) {
            setResult(fragment.resultCode, fragment.result == null ? null : new Intent().putExtras(fragment.result));
            finish();
            return;
        }
        if (!stack.remove(fragment)) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .show(stack.get(stack.size() - 1))
                .commit();
        if (fragment.requester != null) {
            fragment.requester.onFragmentResult(fragment.requestCode, fragment.resultCode, fragment.result);
        }
    }
}
