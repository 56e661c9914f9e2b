package com.norrolio.l3_common.util;

import android.app.Activity;

import com.norrolio.arad.widget.dialog.ProgressHUD;
import com.norrolio.l3_common.support.ActivityHelper;

/**
 * One app-wide progress HUD over the activity on top, for code that has no screen of its own.
 */
public class ProgressUtil {

    private static ProgressHUD progressHUD;

    private static Activity hudActivity;

    public static void showProgress() {
        Activity activity = ActivityHelper.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A HUD left over another activity goes first.
        hideProgress();
        progressHUD = ProgressHUD.show(activity, "加载中...", true, false, null);
        hudActivity = activity;
    }

    public static void hideProgress() {
        // A HUD whose activity is gone went with its window.
        if (progressHUD != null && progressHUD.isShowing()
                && ActivityHelper.getInstance().getActivityStack().contains(hudActivity)) {
            progressHUD.dismiss();
        }
        progressHUD = null;
        hudActivity = null;
    }
}
