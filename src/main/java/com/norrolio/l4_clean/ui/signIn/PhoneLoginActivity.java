/*
 * Logs in with a phone number and the code sent to it, built on BasePhoneCodeActivity, which
 * provides the inputs, textTip, rlConfirm and the verify helpers. nextStep checks both values,
 * shows a spinner inside the confirm button and disables the button, then sends the login through
 * AccountLoginUtil with addSubAccount. Success closes the screen; an error restores the button and
 * shows the message.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;

import io.reactivex.disposables.Disposable;

/**
 * Login with a phone and the code sent to it.
 */
@Route(path = "/dh/phoneLogin")
public class PhoneLoginActivity extends BasePhoneCodeActivity {

    @Autowired
    boolean addSubAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addSubAccount is read only in nextStep, which runs after this injection.
        ARouter.getInstance().inject(this);
        // Hiding the tip and relabelling the confirm button 登录 turns the shared code screen into a
        // login screen.
        textTip.setVisibility(View.GONE);
        ((TextView) rlConfirm.findViewById(R.id.text)).setText("登录");
    }

    @Override
    public String setupToolBarTitle() {
        return "验证码登录";
    }

    @Override
    protected void nextStep(String phone, String code) {
        // An invalid phone or code stops here, before any request or change to the screen.
        if (!verifyPhone(phone) || !verifyCode(code))
            return;
        final ImageView progress = rlConfirm.findViewById(R.id.img_progress);
        ViewUtils.setVisibility(View.VISIBLE, progress);
        startProgressAnim(progress);
        // Disabled so a second tap cannot send another login while one is pending; it is
        // re-enabled only on error.
        rlConfirm.setEnabled(false);
        AccountLoginUtil.login(API.getInstance(ApiService.class).phoneLogin(phone, code), addSubAccount)
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(User user) {
                        ViewUtils.setVisibility(View.GONE, progress);
                        stopProgressAnim(progress);
                        // Unlike LoginActivity, this screen closes on success directly instead of
                        // waiting for a LoginEvent.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViewUtils.setVisibility(View.GONE, progress);
                        stopProgressAnim(progress);
                        rlConfirm.setEnabled(true);
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }
}
