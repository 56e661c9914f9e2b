/*
 * Gives a SimplestListFragment the same toolbar and progress HUD handling as LTBaseFragment.
 * resetToolbar runs on every hidden change, and it applies the subclass hooks to a ToolBarActivity
 * host only while the fragment is visible and canControlToolbar allows it. onViewCreated also
 * installs a retry listener that restarts loading through the refresh layout.
 */
package com.norrolio.l4_clean.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.widget.dialog.ProgressHUD;
import com.norrolio.l2_recyclerview.SimplestListFragment;

public abstract class LTBaseListFragment<B> extends SimplestListFragment<B> {

    private ProgressHUD mProgressHUD;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        resetToolbar();
    }

    /**
     * 重置toolbar
     */
    protected void resetToolbar() {
        if (canControlToolbar() && !isHidden()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ToolBarActivity) {
                // The title is written only when both the view and the hook's text exist; a null
                // title leaves the old text in place.
                if (getToolBarTitle() != null && setupToolBarTitle() != null)
                    getToolBarTitle().setText(setupToolBarTitle());

                // A false return leaves the left button as it was; only the right buttons are
                // switched to GONE.
                if (getToolBarLeftButton() != null && setupToolBarLeftButton(getToolBarLeftButton())) {
                    getToolBarLeftButton().setVisibility(View.VISIBLE);
                    hideHomeAsUp();
                }
                if (getToolBarRightButton2() != null){
                    if (setupToolBarRightButton2(getToolBarRightButton2())){
                        getToolBarRightButton2().setVisibility(View.VISIBLE);
                    }else {
                        getToolBarRightButton2().setVisibility(View.GONE);
                    }
                }
                if (getToolBarRightButton1() != null) {
                    if (setupToolBarRightButton1(getToolBarRightButton1())){
                        getToolBarRightButton1().setVisibility(View.VISIBLE);
                    }else {
                        getToolBarRightButton1().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 是否控制toolbar
     */
    protected boolean canControlToolbar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retry first calls contentLoadingComplete and then triggers autoRefresh; with no refresh
        // layout, only the first step runs.
        setOnRetryListener(v -> {
            contentLoadingComplete();
            if (getRefreshLayout() != null){
                getRefreshLayout().autoRefresh();
            }
        });
    }

    @Override
    public void showProgressWithText(boolean show, String message) {
        if (show){
            // Built once with the fragment's context, then reused for later messages.
            if (mProgressHUD == null){
                mProgressHUD = ProgressHUD.show(getContext(),message,true,true,null);

            }
            mProgressHUD.setMessage(message);
            mProgressHUD.show();
        }else {
            if (mProgressHUD != null){
                mProgressHUD.dismiss();
            }
        }
    }
}
