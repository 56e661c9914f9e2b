package com.norrolio.l4_clean.base;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.widget.dialog.ProgressHUD;
import com.bumptech.glide.Glide;

/**
 * Base activity of the app's screens: a toolbar screen that passes memory pressure on to Glide
 * and keeps one progress dialog for its lifetime.
 */
public class LTBaseActivity<P extends BasePresenter, M extends BaseModel> extends ToolBarActivity<P, M> {

    private ProgressHUD mProgressHUD;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public void showProgressWithText(boolean show, String message) {
        if (show) {
            // Created once; later calls only change the message and show it again.
            if (mProgressHUD == null) {
                mProgressHUD = ProgressHUD.show(this, message, true, true, null);
            }
            mProgressHUD.setMessage(message);
            mProgressHUD.show();
        } else {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }
}
