/*
 * Runs a WeChat login only to obtain an access token and openId, sends them to the server's bindWx
 * call to link the account, and closes itself on every outcome. A progress indicator shows from
 * onCreate until finish hides it.
 */
package com.norrolio.l4_clean.ui.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l2_shareutil.LoginUtil;
import com.norrolio.l2_shareutil.login.LoginListener;
import com.norrolio.l2_shareutil.login.LoginResult;
import com.norrolio.l2_shareutil.login.result.WxUser;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * WebFragment's socialBind opens this route for the WEIXIN provider.
 */
@Route(path = "/dh/wxBind")
public class WxBindActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showProgressWithText(true, "授权中");

        wxOauth();
    }

    private void wxOauth() {
        // 3: 微信登录
        LoginUtil.login(this, 3, new LoginListener() {
            @Override
            public void loginSuccess(LoginResult result) {
                // Binding goes ahead only when the user info has a unionid, so the info must be a
                // WxUser. Otherwise a failure toast shows and the screen closes.
                if(!TextUtils.isEmpty(((WxUser)result.getUserInfo()).getUnionid())){
                    String openId = result.getUserInfo().getOpenId();
                    String token = result.getToken().getAccessToken();
                    bindWx(token, openId);
                }else{
                    ToastUtils.showShort("微信授权失败，请重新授权");
                    finish();
                }
            }

            @Override
            public void loginFailure(Exception e) {
                ToastUtils.showShort("微信授权失败，请重新授权");
                finish();
            }

            @Override
            public void loginCancel() {
                // Cancelling closes without a toast.
                finish();
            }
        });
    }

    private void bindWx(String accessToken, String openId) {
        API.getInstance(L4ApiService.class)
                .bindWx(accessToken, openId)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracked in mRxManage along with the activity's other subscriptions.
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
        hideProgress();
        super.finish();
    }
}
