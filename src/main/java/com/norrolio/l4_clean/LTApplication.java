package com.norrolio.l4_clean;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.AradApplication;

/**
 * The app's Application: sets up what the screens read before any of them runs.
 */
public class LTApplication extends AradApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
