/*
 * Stand-in for com.yanzhenjie:fragment (com.yanzhenjie.fragment), Album's own dependency, which no
 * registry serves: a fragment shown by a CompatActivity that can start other fragments for a
 * result, set its own result and finish, and drive its own Toolbar (menu, title, back arrow).
 * Written from what Album's classes call.
 */
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public class NoFragment extends Fragment {

    // Set by CompatActivity when this fragment is started.
    NoFragment requester;
    int requestCode;

    int resultCode = Activity.RESULT_CANCELED;
    Bundle result;

    private Toolbar toolbar;

    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return compatActivity().fragment(clazz, args);
    }

    /**
     * Shows fragment over this one; when it finishes, this one gets onFragmentResult.
     */
    public <T extends NoFragment> void startFragmentForResult(T fragment, int requestCode) {
        compatActivity().startFragment(this, fragment, requestCode);
    }

    /**
     * The result of a fragment this one started: resultCode is RESULT_CANCELED unless it set one.
     */
    public void onFragmentResult(int requestCode, int resultCode, @Nullable Bundle result) {
    }

    public void setResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    /**
     * Closes this fragment and shows the one below; the last one closes the activity.
     */
    public void finish() {
        compatActivity().finishFragment(this);
    }

    /**
     * This fragment's own bar: its onCreateOptionsMenu fills the bar's menu, its
     * onOptionsItemSelected gets the taps, and the back arrow acts as the back key.
     */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.getMenu().clear();
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void displayHomeAsUpEnabled(@DrawableRes int icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    private CompatActivity compatActivity() {
        return (CompatActivity) getActivity();
    }
}
