/*
 * Runs as an ARouter interceptor on each navigation. It lets whitelisted paths through and lets
 * the rest through only when the held user has a user id. Otherwise it interrupts the navigation
 * and opens the login route. A USER_CENTER postcard gets slide transitions before this check,
 * whatever its outcome.
 */
package com.norrolio.l3_common.router.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.R;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.util.AppHolder;

/**
 * The priority fixes this interceptor's order among any other registered interceptors.
 */
@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {

    private Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        // The transition is set on the postcard itself, so it applies once the navigation
        // continues.
        if (RouterPath.USER_CENTER.equals(postcard.getPath())) {
            postcard.withTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }

        if (RouterPath.WHITE_LIST.contains(postcard.getPath())) {
            // 路由白名单
            callback.onContinue(postcard);
        } else if (TextUtils.isEmpty(AppHolder.getInstance().user.getUser_id())) {
            // Interrupting ends this navigation, and the caller's NavCallback receives
            // onInterrupt.
            callback.onInterrupt(new RuntimeException("需要登陆"));

            // LOGIN is in WHITE_LIST, so this redirect passes back through the interceptor without
            // looping.
            jumpToLogin();
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    private void jumpToLogin() {
        ARouter.getInstance().build(RouterPath.LOGIN).navigation(ActivityHelper.getContext());
    }
}
