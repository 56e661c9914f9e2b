/*
 * Bottom sheet base that answers BaseView's progress calls with one lazily made ProgressHUD and,
 * on destroy, clears mRxManage and dismisses that dialog before the fragment itself is destroyed.
 */
package com.norrolio.l4_clean.base;

import android.support.design.widget.BottomSheetDialogFragment;

import com.norrolio.arad.base.BaseView;
import com.norrolio.arad.support.rxjava.RxManager;
import com.norrolio.arad.widget.dialog.ProgressHUD;

/**
 * Base bottom sheet: its requests end with it, and a progress dialog shows over it while work
 * runs.
 */
public class LTBaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements BaseView {

    protected RxManager mRxManage = new RxManager();

    private ProgressHUD mProgressHUD;

    @Override
    public void showProgress() {
        // The first call creates the dialog through ProgressHUD.show, which shows it; later calls
        // reuse and show the same instance again.
        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.show(getContext(), null, true, true, null);
        } else {
            mProgressHUD.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        mRxManage.clear();
        // Dismisses the progress dialog too, so it does not stay on screen after the sheet is
        // gone.
        hideProgress();
        super.onDestroy();
    }
}
