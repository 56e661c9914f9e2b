/*
 * Runs the first registration screen, reached through the route /dh/registerPhone. Once the base
 * class's nextStep hook supplies a phone and code, the screen checks them with the server and, on
 * success, opens RegisterStep2Activity with the phone, code and social-login extras. When opened
 * with type "wx" or "qq", the tip instead offers to log in to an existing account, and
 * bindSocialAccount binds the social account after that login. The screen listens on Arad.bus from
 * onCreate to onDestroy, and a RegisterEvent closes it.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.error.AradException;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.ui.LoginInterlayerActivity;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;
import com.jaychang.st.SimpleText;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dh/registerPhone")
public class RegisterStep1Activity extends BasePhoneCodeActivity {

    /**
     * type, accessToken, openId and addSubAccount are read from extras of those names by the
     * inject call in onCreate, and are passed on unchanged to RegisterStep2Activity.
     */
    @Autowired(name = "type")
    String type;
    @Autowired(name = "access_token")
    String accessToken;
    @Autowired(name = "open_id")
    String openId;
    @Autowired
    boolean addSubAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the type check below, since type is only filled in by this call.
        ARouter.getInstance().inject(this);

        CharSequence tip;
        // "wx" and "qq" get the bind-instead tip; every other type, including null, gets the
        // terms-of-use tip.
        if ("wx".equals(type) || "qq".equals(type)) {
            // Only the last words of the tip are styled and clickable, here the "bind now" phrase.
            tip = SimpleText.create(this, "已有账号，立即绑定可跳过此步骤")
                    .last("立即绑定")
                    .textColor(R.color.tipDarkColor)
                    .onClick(textTip, (text, range, clickableSpan) -> {
                        // after the login, this WeChat/QQ is bound to the account logged in
                        LoginInterlayerActivity.runnable = this::bindSocialAccount;
                        // runnable is assigned before the login screens start, so it is already
                        // set when the login completes.
                        startActivity(new Intent(this, LoginInterlayerActivity.class));
                        ARouter.getInstance().build("/dh/loginWithId").navigation(this);
                    });
        } else {
            // Here the clickable tail opens the user agreement page through UrlDistributor;
            // subscribe() is needed because distribute returns a stream that does nothing until
            // subscribed.
            tip = SimpleText.create(this, "注册即视为同意用户使用条款")
                    .last("用户使用条款")
                    .textColor(R.color.tipDarkColor)
                    .onClick(textTip, (text, range, clickableSpan) ->
                            UrlDistributor.distribute("/mag/user/v1/user/userAgreement?themecolor=36adf0")
                            .subscribe()
                    );
        }
        textTip.setText(tip);

        // Paired with the unregister in onDestroy so the bus drops this screen when it is
        // destroyed.
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "注册";
    }

    @Override
    protected void nextStep(final String phone, final String code) {
        // The check short-circuits: when verifyPhone fails, verifyCode is not called, so only one
        // complaint is raised.
        boolean valid = verifyPhone(phone) && verifyCode(code);
        if (!valid) {
            return;
        }

        // The spinner is shown and the confirm button disabled until the request ends, which
        // blocks a second submit. onNext and onError both undo these three steps.
        final ImageView progress = rlConfirm.findViewById(R.id.img_progress);
        ViewUtils.setVisibility(View.VISIBLE, progress);
        startProgressAnim(progress);
        rlConfirm.setEnabled(false);

        API.getInstance(L4ApiService.class).registerPhoneCodeValidate(phone, code)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is added to mRxManage along with the screen's other
                        // subscriptions.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ViewUtils.setVisibility(View.GONE, progress);
                        stopProgressAnim(progress);
                        rlConfirm.setEnabled(true);

                        // The keys put here are the ones RegisterStep2Activity.onCreate reads
                        // back, so renaming one side breaks the hand-off.
                        Intent intent1 = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);
                        intent1.putExtra("code", code);
                        intent1.putExtra("phone", phone);
                        intent1.putExtra("type", type);
                        intent1.putExtra("access_token", accessToken);
                        intent1.putExtra("open_id", openId);
                        intent1.putExtra("addSubAccount", addSubAccount);
                        startActivity(intent1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViewUtils.setVisibility(View.GONE, progress);
                        stopProgressAnim(progress);
                        rlConfirm.setEnabled(true);

                        // Only an AradException carries an error code. When that code equals
                        // "1005", the screen offers to log in with this phone. Every other error,
                        // coded or not, goes to the generic message.
                        if (e instanceof AradException) {
                            String error_code = ((AradException) e).getError_code();
                            if ("1005".equals(error_code)) {
                                showHasPhoneAccount(phone);
                            } else {
                                CommonUtil.showErrorMsg(e);
                            }
                        } else {
                            CommonUtil.showErrorMsg(e);
                        }

                    }
                });
    }

    /**
     * Binds the WeChat/QQ account of this screen to the account now logged in, then leaves
     * registering.
     */
    private void bindSocialAccount() {
        // Any type other than "wx" calls bindQQ. This is reached only from the wx/qq branch in
        // onCreate, which is the only place the runnable is set.
        L4ApiService api = API.getInstance(L4ApiService.class);
        ("wx".equals(type) ? api.bindWx(accessToken, openId) : api.bindQQ(accessToken, openId))
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ToastUtils.showShort("绑定成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showErrorMsg(e);
                    }
                });
        // finish runs right after subscribing, without waiting for the bind result; the success
        // toast or error message still appears when the request ends.
        finish();
    }

    /**
     * Offers to log in with the given phone. The positive button opens /dh/loginWithId with the
     * number passed as the "phone" extra.
     */
    private void showHasPhoneAccount(final String mobile) {
        new AlertFragment.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage("该手机号已绑定其它账号,是否用手机对应的账号登陆")
                .setPositiveButton("立即登陆", (dialog, which) -> {
                    ARouter.getInstance().build("/dh/loginWithId")
                            .withString("phone", mobile)
                            .navigation(RegisterStep1Activity.this);
                })
                .setNegativeButton(R.string.alert_cancel, null)
                .create()
                .show(getSupportFragmentManager(), "alert_account_tip");

    }

    /**
     * Delivered on the main thread, so finish is called there; any RegisterEvent posted on
     * Arad.bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EventModel.RegisterEvent registerEvent) {
        finish();
    }
}
