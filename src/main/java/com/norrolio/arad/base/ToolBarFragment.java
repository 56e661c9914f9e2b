/*
 * onCreate builds the presenter and model through MvpCreator, passing ToolBarFragment.class so the
 * type arguments are read at this base class. onActivityCreated then runs resetToolbar, after the
 * host's own onCreate has found its toolbar views. Toolbar and progress calls go through host() or
 * getActivity() on every call instead of through stored references. Two lifetimes are kept apart:
 * requests in mRxManage end in onDestroyView, while the presenter is only told to end in
 * onDestroy, so it outlives a view that is torn down and rebuilt.
 */
package com.norrolio.arad.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norrolio.arad.support.rxjava.RxManager;

/**
 * Fragment that shares the toolbar of its ToolBarActivity: its setupToolBar* hooks are applied
 * to the activity's toolbar once its view is ready, and the getters return the activity's
 * toolbar views (null outside a ToolBarActivity). Presenter and model as in ToolBarActivity.
 */
public class ToolBarFragment<P extends BasePresenter, M extends BaseModel> extends Fragment implements BaseView {

    public P mPresenter;

    protected M mModel;

    protected RxManager mRxManage = new RxManager();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns null when the subclass leaves P or M open, abstract or an interface, and then
        // both fields stay null.
        Object[] mvp = MvpCreator.create(this, ToolBarFragment.class);
        if (mvp != null) {
            mPresenter = (P) mvp[0];
            mModel = (M) mvp[1];
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because the activity's toolbar views are looked up in
        // the activity's onCreate, which has finished by now.
        resetToolbar();
    }

    /**
     * Applies the hooks to the activity's toolbar while this fragment is shown.
     */
    protected void resetToolbar() {
        // A hidden fragment leaves the toolbar to the one on show, and outside a ToolBarActivity
        // the getters below would return null.
        if (isHidden() || host() == null) {
            return;
        }
        if (setupToolBarTitle() != null) {
            getToolBarTitle().setText(setupToolBarTitle());
        }
        // A false return leaves the left button as the activity or an earlier fragment set it,
        // whereas both right buttons below are always set to shown or gone.
        if (setupToolBarLeftButton(getToolBarLeftButton())) {
            getToolBarLeftButton().setVisibility(View.VISIBLE);
            hideHomeAsUp();
        }
        getToolBarRightButton1().setVisibility(setupToolBarRightButton1(getToolBarRightButton1()) ? View.VISIBLE : View.GONE);
        getToolBarRightButton2().setVisibility(setupToolBarRightButton2(getToolBarRightButton2()) ? View.VISIBLE : View.GONE);
    }

    public String setupToolBarTitle() {
        return null;
    }

    public boolean setupToolBarLeftButton(View leftButton) {
        return false;
    }

    public boolean setupToolBarRightButton1(View rightButton1) {
        return false;
    }

    public boolean setupToolBarRightButton2(View rightButton2) {
        return false;
    }

    public TextView getToolBarTitle() {
        return host() == null ? null : host().getToolBarTitle();
    }

    public View getToolBarLeftButton() {
        return host() == null ? null : host().getToolBarLeftButton();
    }

    public View getToolBarRightButton1() {
        return host() == null ? null : host().getToolBarRightButton1();
    }

    public View getToolBarRightButton2() {
        return host() == null ? null : host().getToolBarRightButton2();
    }

    public void hideHomeAsUp() {
        if (host() != null) {
            host().hideHomeAsUp();
        }
    }

    @Override
    public void showProgress() {
        showProgressWithText(true, null);
    }

    @Override
    public void hideProgress() {
        showProgressWithText(false, null);
    }

    /**
     * Uses the activity's progress dialog.
     */
    public void showProgressWithText(boolean show, String message) {
        // Outside a BaseActivity the call does nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressWithText(show, message);
        }
    }

    @Override
    public void onDestroyView() {
        // The requests of this view end with it.
        mRxManage.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Null when MvpCreator made no presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Looked up on each call, so it is null before attach and after detach as well as inside any
     * other kind of activity.
     */
    private ToolBarActivity<?, ?> host() {
        FragmentActivity activity = getActivity();
        return activity instanceof ToolBarActivity ? (ToolBarActivity<?, ?>) activity : null;
    }
}
