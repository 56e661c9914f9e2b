/*
 * Shows the account-security screen: user name, a masked phone number, and whether WeChat and QQ
 * are bound. Its rows open password change or phone binding, or start a third-party binding flow.
 * initView reads everything from the user held by AppHolder and runs on every onResume, so changes
 * made on other screens appear when the user comes back. Binding first runs the platform login
 * through LoginUtil, then sends the returned access token and openid to the server. On success the
 * openid is stored in the user's extra data, saved, and the rows are redrawn.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l2_shareutil.LoginUtil;
import com.norrolio.l2_shareutil.login.LoginListener;
import com.norrolio.l2_shareutil.login.LoginResult;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

//账号安全
public class AccountSafetyActivity extends LTBaseActivity {


    @BindView(R.id.ll_use_name)
    LinearLayout llUseName;
    @BindView(R.id.ll_security_phone)
    LinearLayout llSecurityPhone;
    @BindView(R.id.ll_bind_wx)
    LinearLayout llBindWx;
    @BindView(R.id.ll_bind_qq)
    LinearLayout llBindQq;

    @BindView(R.id.ll_change_psw)
    LinearLayout llChangePsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public String setupToolBarTitle() {
        return "账号安全";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    /**
     * Platform code 3 is passed for the WeChat row and 1 for the QQ row; the user-name row has no
     * action.
     */
    @OnClick({R.id.ll_change_psw, R.id.ll_bind_wx, R.id.ll_bind_qq, R.id.ll_security_phone, R.id.ll_use_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_change_psw:
                //修改密码
                ARouter.getInstance().build("/dh/change_pwd").navigation(this);
                break;
            case R.id.ll_bind_wx:
                thirdPartyLogin(3);
                break;
            case R.id.ll_bind_qq:
                thirdPartyLogin(1);
                break;
            case R.id.ll_security_phone:
                ARouter.getInstance().build("/dh/phoneToBind").navigation(this);
                break;
            case R.id.ll_use_name:
                break;

        }
    }

    private void initView() {
        // The held user must be non-null here, since its getters are called directly; each call
        // rewrites all four description texts.
        User user = AppHolder.getInstance().user;

        ((TextView) llUseName.findViewById(R.id.describe)).setText(user.getName());

        String phone = user.getPhone();
        TextView tvPhone = llSecurityPhone.findViewById(R.id.describe);
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText("");
        } else {
            // Keeps the first and last four digits and masks the middle: "12345678901" becomes
            // "1234****8901". Strings shorter than nine characters cannot match and are shown
            // unchanged.
            phone = phone.replaceAll("(\\d{4}).+(\\d{4})", "$1****$2");

            tvPhone.setText(phone);
        }

        ((TextView) llBindWx.findViewById(R.id.describe)).setText(isBindWx() ? "已绑定" : "未绑定");
        ((TextView) llBindQq.findViewById(R.id.describe)).setText(isBindQQ() ? "已绑定" : "未绑定");
    }


    //第三方登录
    private void thirdPartyLogin(final int platform) {
        LoginUtil.login(this, platform, new LoginListener() {
            @Override
            public void loginSuccess(LoginResult result) {
                final String token = result.getToken().getAccessToken();
                final String openId = result.getToken().getOpenid();

                // Platform 1 selects the QQ bind call; any other value uses the WeChat call.
                Observable<JsonObject> observable = null;
                if (platform == 1) {
                    observable = API.getInstance(ApiService.class).bindQQ(token, openId);
                } else {
                    observable = API.getInstance(ApiService.class).bindWx(token, openId);
                }
                if (observable != null) {
                    // The progress indicator appears only once the bind request is about to start
                    // and is hidden on both outcomes.
                    showProgress();
                    observable.compose(RxHelper.handleJsonResult())
                            .subscribe(new SimpleObserver<JsonObject>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    mRxManage.add(d);
                                }

                                @Override
                                public void onNext(JsonObject jsonObject) {
                                    hideProgress();

                                    // Records the openid locally so isBindWx or isBindQQ report it
                                    // without another request.
                                    bindAccountSuccess(platform, openId);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideProgress();
                                    CommonUtil.showErrorMsg(e, "绑定失败");
                                }
                            });
                } else {
                    ToastUtils.showShort("绑定失败");
                }
            }

            @Override
            public void loginFailure(Exception e) {
                // Failure text follows the same codes: 1 for QQ, 3 for WeChat, anything else a
                // generic message.
                if (platform == 1) {
                    ToastUtils.showShort("QQ绑定失败");
                } else if (platform == 3) {
                    ToastUtils.showShort("微信绑定失败");
                } else {
                    ToastUtils.showShort("绑定失败");
                }
            }

            // Cancelling the platform login shows nothing and leaves bindings unchanged.
            @Override
            public void loginCancel() {

            }
        });
    }

    /**
     * Creates and attaches an empty extra bean when the user has none, so the openid has somewhere
     * to go. The user is then saved through AppHolder and initView redraws the rows.
     */
    private void bindAccountSuccess(int platform, String openId) {
        User.ExtraBean extraBean = AppHolder.getInstance().user.getExtra();
        if (extraBean == null) {
            extraBean = new User.ExtraBean();
            AppHolder.getInstance().user.setExtra(extraBean);
        }

        if (platform == 3) {
            extraBean.setWeixin_openid(openId);
        } else if (platform == 1) {
            extraBean.setQq_openid(openId);
        }

        AppHolder.getInstance().save();
        initView();
    }

    /**
     * Bound means the extra bean exists and its WeChat openid is non-empty; a missing bean or a
     * null or empty openid counts as unbound.
     */
    private boolean isBindWx() {
        User.ExtraBean extraBean = AppHolder.getInstance().user.getExtra();
        if (extraBean == null || TextUtils.isEmpty(extraBean.getWeixin_openid())) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as isBindWx, applied to the QQ openid.
     */
    private boolean isBindQQ() {
        User.ExtraBean extraBean = AppHolder.getInstance().user.getExtra();
        if (extraBean == null || TextUtils.isEmpty(extraBean.getQq_openid())) {
            return false;
        }

        return true;
    }
}
