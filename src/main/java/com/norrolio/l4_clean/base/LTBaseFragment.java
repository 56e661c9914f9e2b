/*
 * Adds two things to ToolBarFragment: it re-applies the fragment's toolbar setup whenever the
 * fragment is shown or hidden, and it keeps a lazily created progress HUD. resetToolbar asks the
 * subclass hooks for the title and buttons and applies the results when the host is a
 * ToolBarActivity. It does nothing while the fragment is hidden or while canControlToolbar returns
 * false.
 */
package com.norrolio.l4_clean.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.base.ToolBarFragment;
import com.norrolio.arad.widget.dialog.ProgressHUD;

public class LTBaseFragment<P extends BasePresenter,M extends BaseModel> extends ToolBarFragment<P, M> {

    private ProgressHUD mProgressHUD;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on both show and hide, but the isHidden check means only a fragment becoming
        // visible writes to the toolbar.
        resetToolbar();

    }


    /**
     * 重置toolbar
     */
    protected void resetToolbar() {
        if (canControlToolbar() && !isHidden()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ToolBarActivity) {
                if (getToolBarTitle() != null && setupToolBarTitle() != null)
                    getToolBarTitle().setText(setupToolBarTitle());

                // The left button is only ever shown here: a false return leaves its visibility as
                // it was.
                if (getToolBarLeftButton() != null && setupToolBarLeftButton(getToolBarLeftButton())) {
                    getToolBarLeftButton().setVisibility(View.VISIBLE);
                    hideHomeAsUp();
                }
                // Right buttons are set both ways; for example, a hook returning false sets that
                // button GONE even if an earlier call showed it.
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
    public void showProgressWithText(boolean show, String message) {
        if (show){
            // Created on the first show with the first message; later calls reuse it, replacing
            // the message and showing it again, and a hide before any show does nothing.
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
