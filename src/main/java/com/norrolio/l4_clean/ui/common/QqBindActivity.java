/*
 * Runs a QQ authorization as soon as the screen opens and, on success, sends the returned access
 * token and openid to the server to bind the account. A progress indicator appears in onCreate and
 * is cleared by the overridden finish. Login failure, login cancel, bind success and bind error
 * all call finish, so each of them both closes the screen and hides the progress.
 */
package com.norrolio.l4_clean.ui.common;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l2_shareutil.LoginUtil;
import com.norrolio.l2_shareutil.login.LoginListener;
import com.norrolio.l2_shareutil.login.LoginResult;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

@Route(path = "/dh/qqBind")
public class QqBindActivity extends ToolBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressWithText(true, "授权中");
        // Authorization starts straight away with no user action. The progress shown on the line
        // above stays up until one of the callbacks finishes the activity.
        qqOauth();

    }

    private void qqOauth() {

        // 1: QQ login platform
        LoginUtil.login(this, 1, new LoginListener() {
            @Override
            public void loginSuccess(LoginResult result) {
                // Both values come from the same token object. They are passed to bindQQ as access
                // token first, then openid, matching its parameter order.
                String openId = result.getToken().getOpenid();
                String accessToken = result.getToken().getAccessToken();
                bindQQ(accessToken, openId);
            }

            @Override
            public void loginFailure(Exception e) {
                ToastUtils.showShort("QQ授权失败，请重新授权");
                // Failure shows a toast before closing, while cancel closes silently.
                finish();
            }

            @Override
            public void loginCancel() {
                finish();
            }
        });
    }

    private void bindQQ(String accessToken, String openId) {

        API.getInstance(L4ApiService.class)
                .bindQQ(accessToken,openId)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is handed to mRxManage alongside the base class's other
                        // subscriptions.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ToastUtils.showShort("绑定成功");
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("绑定失败，请重试");
                        finish();
                    }
                });

    }

    @Override
    public void finish() {
        // Hiding here rather than in each callback guarantees the progress is removed on every
        // exit path.
        hideProgress();
        super.finish();
    }
}
