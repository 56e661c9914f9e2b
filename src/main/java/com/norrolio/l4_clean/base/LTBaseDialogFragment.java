/*
 * Dialog fragment base for MVP screens: onCreate asks MvpCreator for a presenter and model, keyed
 * on this class, and stores them; showProgress and hideProgress both route through
 * showProgressWithText, which makes one ProgressHUD on first use and afterwards only updates its
 * message and shows or dismisses it; onDestroy clears mRxManage, tells the presenter to destroy,
 * dismisses the dialog and then calls super.
 */
package com.norrolio.l4_clean.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.base.BaseView;
import com.norrolio.arad.base.MvpCreator;
import com.norrolio.arad.support.rxjava.RxManager;
import com.norrolio.arad.widget.dialog.ProgressHUD;

/**
 * Base dialog fragment: when a subclass names concrete P and M, both are made and joined to it;
 * its requests end with it; one progress dialog is kept for its lifetime.
 */
public class LTBaseDialogFragment<P extends BasePresenter, M extends BaseModel> extends DialogFragment implements BaseView {

    public P mPresenter;

    protected M mModel;

    protected RxManager mRxManage = new RxManager();

    private ProgressHUD mProgressHUD;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When create returns null, mPresenter and mModel stay null; onDestroy checks mPresenter
        // for null before using it.
        Object[] mvp = MvpCreator.create(this, LTBaseDialogFragment.class);
        if (mvp != null) {
            // Element 0 is taken as the presenter and element 1 as the model; the unchecked casts
            // rest on that order.
            mPresenter = (P) mvp[0];
            mModel = (M) mvp[1];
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

    public void showProgressWithText(boolean show, String message) {
        if (show) {
            // On first show the dialog is created already showing the message; setMessage and show
            // then run on every call, so a later call with another message updates the same
            // dialog.
            if (mProgressHUD == null) {
                mProgressHUD = ProgressHUD.show(getContext(), message, true, true, null);
            }
            mProgressHUD.setMessage(message);
            mProgressHUD.show();
        } else {
            // Hiding before any show does nothing.
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        mRxManage.clear();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        super.onDestroy();
    }
}
