/*
 * Signs a user in with an account and password, or through a WeChat or QQ authorization whose
 * token and openid are sent to the server in exchange for a User. Every request goes through
 * AccountLoginUtil with addSubAccount and is observed by a LoginObserver. That observer hides the
 * progress, lets each caller handle particular refusal codes in onRefused, and otherwise shows the
 * error. The screen closes when a LoginEvent arrives on the event bus, which it listens to between
 * onCreate and onDestroy, not when a request itself succeeds. The register and code-login screens
 * are opened with the same addSubAccount flag.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.error.AradException;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l2_shareutil.LoginUtil;
import com.norrolio.l2_shareutil.login.LoginListener;
import com.norrolio.l2_shareutil.login.LoginResult;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.HttpModel;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login with account (name or phone) and password, or with WeChat / QQ. With addSubAccount the
 * account joins the main account's list instead of replacing it. Closes once anyone logs in.
 */
@Route(path = "/dh/loginWithId")
public class LoginActivity extends LTBaseActivity {

    /**
     * Platform codes passed to LoginUtil.login; WX also selects wxLogin over qqLogin and the "wx"
     * register type.
     */
    private static final int QQ = 1;
    private static final int WX = 3;

    /**
     * Optional prefill for the account field; null leaves the field as the layout has it.
     */
    @Autowired
    String phone;
    @Autowired
    boolean addSubAccount;

    EditText editAccount;
    ImageView imgDeleteAccount;
    EditText editPsw;
    ImageView imgDeletePsw;
    CheckBox checkPswVisibility;
    RelativeLayout rlLogin;
    RelativeLayout rlWxLogin;
    RelativeLayout rlQqLogin;
    TextView textForgetPsw;
    TextView textCodeLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        if (phone != null) {
            editAccount.setText(phone);
        }
        // Registered after the screen is set up so that onLoginEvent can close it; unregistered
        // again in onDestroy.
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        // The title follows addSubAccount; for example, true shows 添加账号.
        return addSubAccount ? "添加账号" : "登录";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        ((TextView) rightButton2).setText("注册");
        rightButton2.setOnClickListener(v -> ARouter.getInstance().build(RouterPath.REGISTER)
                .withBoolean("addSubAccount", addSubAccount)
                .navigation(this));
        return true;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both fields rather than s, so one handler serves both editors. Each clear icon
        // shows only while its own field has text.
        ViewUtils.setVisibility(editAccount.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeleteAccount);
        ViewUtils.setVisibility(editPsw.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeletePsw);
        // Login is enabled only when both fields have text; for example, an account with an empty
        // password keeps rl_login disabled.
        rlLogin.setEnabled(editAccount.getText().length() != 0 && editPsw.getText().length() != 0);
    }

    public void onPswCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        // Keeps the input class as text and toggles only the variation: checked shows the
        // password, unchecked hides it.
        editPsw.setInputType(InputType.TYPE_CLASS_TEXT | (isCheck
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end after the input type changes.
        editPsw.setSelection(editPsw.getText().length());
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_delete_account:
                editAccount.setText("");
                break;
            case R.id.img_delete_psw:
                editPsw.setText("");
                break;
            case R.id.rl_login:
                // The text is sent as typed, without trimming.
                login(editAccount.getText().toString(), editPsw.getText().toString());
                break;
            case R.id.rl_wx_login:
                socialLogin(WX);
                break;
            case R.id.rl_qq_login:
                socialLogin(QQ);
                break;
            case R.id.text_forget_psw:
                ARouter.getInstance().build(RouterPath.CHANGE_PWD).navigation(this);
                break;
            case R.id.text_code_login:
                ARouter.getInstance().build(RouterPath.PHONE_LOGIN)
                        .withBoolean("addSubAccount", addSubAccount)
                        .navigation(this);
                break;
        }
    }

    private void login(String account, String password) {
        showProgress();
        AccountLoginUtil.login(account, password, null, null, addSubAccount)
                .subscribe(new LoginObserver() {
                    @Override
                    boolean onRefused(String code) {
                        // "1006": the account must bind a phone, which logs it in
                        if (!"1006".equals(code)) return false;
                        // The account and password are forwarded so the binding screen has both to
                        // hand.
                        ARouter.getInstance().build(RouterPath.PHONE_TO_BIND)
                                .withBoolean("bind_phone", true)
                                .withString("account", account)
                                .withString("password", password)
                                .navigation(LoginActivity.this);
                        // Returning true keeps onError from also showing the refusal message.
                        return true;
                    }
                });
    }

    private void socialLogin(int platform) {
        // A server request starts only after a successful authorization, and the progress is shown
        // there, so a failed or cancelled authorization has no progress to hide.
        LoginUtil.login(this, platform, new LoginListener() {
            @Override
            public void loginSuccess(LoginResult result) {
                String accessToken = result.getToken().getAccessToken();
                String openId = result.getToken().getOpenid();
                ApiService api = API.getInstance(ApiService.class);
                // The token and openid go to the login endpoint of the platform that was chosen;
                // only QQ and WX are ever passed in.
                Observable<HttpModel<User>> request = platform == WX
                        ? api.wxLogin(accessToken, openId) : api.qqLogin(accessToken, openId);
                showProgress();
                AccountLoginUtil.login(request, addSubAccount)
                        .subscribe(new LoginObserver() {
                            @Override
                            boolean onRefused(String code) {
                                // "1007": no account has this openid yet, register one with it
                                if (!"1007".equals(code)) return false;
                                // Also carries addSubAccount, so an account registered here is
                                // added the same way a login would add it.
                                ARouter.getInstance().build(RouterPath.REGISTER)
                                        .withString("type", platform == WX ? "wx" : "qq")
                                        .withString("access_token", accessToken)
                                        .withString("open_id", openId)
                                        .withBoolean("addSubAccount", addSubAccount)
                                        .navigation(LoginActivity.this);
                                return true;
                            }
                        });
            }

            @Override
            public void loginFailure(Exception e) {
                // The error is shown through showErrorMsg with the text 授权失败.
                CommonUtil.showErrorMsg(e, "授权失败");
            }

            // A cancelled authorization does nothing and shows nothing.
            @Override
            public void loginCancel() {
            }
        });
    }

    /**
     * A login request; a refusal the screen does not handle in onRefused shows its message.
     */
    private abstract class LoginObserver extends SimpleObserver<User> {
        /**
         * Tracked in mRxManage alongside the activity's other subscriptions.
         */
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            mRxManage.add(d);
        }

        @Override
        public void onNext(User user) {
            hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            hideProgress();
            // Errors that are not an AradException give onRefused a null code, which neither
            // caller handles, so their message is shown. By contrast, code 1006 in the password
            // login opens phone binding instead of a message.
            if (!onRefused(e instanceof AradException ? ((AradException) e).getError_code() : null)) {
                CommonUtil.showErrorMsg(e);
            }
        }

        /**
         * @return whether the refusal with this error code was handled
         */
        abstract boolean onRefused(String code);
    }

    /**
     * Any LoginEvent finishes this screen, whichever code posts it; the handler runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        finish();
    }
}
