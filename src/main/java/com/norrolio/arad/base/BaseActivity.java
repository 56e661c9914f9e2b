package com.norrolio.arad.base;

import android.support.v7.app.AppCompatActivity;

import com.norrolio.arad.widget.dialog.ProgressHUD;

/**
 * Base activity: a progress dialog that blocks the screen while some work runs.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressHUD mBaseProgressHUD;

    public void showProgress(boolean show) {
        showProgressWithText(show, null);
    }

    /**
     * Shows the progress dialog with the message (none when empty), or hides it.
     */
    public void showProgressWithText(boolean show, String message) {
        if (show) {
            if (mBaseProgressHUD == null) {
                mBaseProgressHUD = ProgressHUD.show(this, message, true, true, null);
            } else {
                mBaseProgressHUD.setMessage(message);
                mBaseProgressHUD.show();
            }
        } else if (mBaseProgressHUD != null) {
            mBaseProgressHUD.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window.
        if (mBaseProgressHUD != null) {
            mBaseProgressHUD.dismiss();
        }
        super.onDestroy();
    }
}
