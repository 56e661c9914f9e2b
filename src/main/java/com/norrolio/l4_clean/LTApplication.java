package com.norrolio.l4_clean;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.baidu.mapapi.SDKInitializer;
import com.norrolio.arad.AradApplication;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.util.im.CustomImChattingPageOperation;
import com.norrolio.l3_common.util.im.CustomImChattingPageUI;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's Application: sets up what the screens read before any of them runs.
 */
public class LTApplication extends AradApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Follows the activities from the first one on (top activity for dialogs and routes).
        ActivityHelper.getInstance();
        ARouter.init(this);
        // Map and chat SDKs: before any map view, geocoder or chat kit is used.
        SDKInitializer.initialize(this);
        YWAPI.init(this, getString(R.string.im_appkey));
        // The chat screen's title bar and its reply bar / location messages.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, CustomImChattingPageUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, CustomImChattingPageOperation.class);
        // 友盟统计
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,
                getString(R.string.umeng_appkey), getString(R.string.umeng_channel)));
    }
}
