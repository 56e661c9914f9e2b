/*
 * Base list activity that passes memory-trim signals on to Glide and shows progress in a single,
 * lazily created ProgressHUD.
 */
package com.norrolio.l4_clean.base;

import com.norrolio.arad.widget.dialog.ProgressHUD;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.bumptech.glide.Glide;

public abstract class LTBaseListActivity<B> extends SimplestListActivity<B> {

    private ProgressHUD mProgressHUD;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwarding the level lets Glide shrink its caches when the system asks the app to
        // release memory.
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public void showProgressWithText(boolean show, String message) {
        if (show){
            if (mProgressHUD == null){
                mProgressHUD = ProgressHUD.show(this,message,true,true,null);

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
