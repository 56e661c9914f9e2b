/*
 * Lets the user either bind a phone number while signing in or replace the phone number on the
 * current account, and the bindPhone flag that ARouter injects picks between the two. Both modes
 * follow the flow from BasePhoneCodeActivity: getCode asks the server to send an SMS code and
 * starts the countdown on success, then nextStep submits the phone and code. In bind mode the
 * submission is a login that carries the passed account and password, and it ends by posting a
 * BindPhoneEvent on Arad.bus. In change mode it calls the bindPhone endpoint and writes the new
 * number into the cached user in AppHolder.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.IndexConfig;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@Route(path = "/dh/phoneToBind")
public class ChangePhoneActivity extends BasePhoneCodeActivity {

    /**
     * Injected from the "bind_phone" extra. True selects the bind-on-login flow and false the
     * change-number flow; the flag decides the button label, the toolbar title and which endpoints
     * both requests use.
     */
    @Autowired(name = "bind_phone")
    boolean bindPhone;
    /**
     * Credentials passed along for the bind flow. They are read only in nextStep, where they are
     * sent again to AccountLoginUtil.login together with the phone and code.
     */
    @Autowired
    String account;
    @Autowired
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindPhone is read below; otherwise the field still holds its default
        // false and the change-number label is shown.
        ARouter.getInstance().inject(this);
        textTip.setVisibility(View.GONE);
        if (bindPhone)
            ((TextView) rlConfirm.findViewById(R.id.text)).setText("下一步");
        else
            ((TextView) rlConfirm.findViewById(R.id.text)).setText("确认修改");
    }

    @Override
    protected void getCode(String phone) {
        // An invalid number returns before the button is disabled, so the user can retry at once.
        if (!verifyPhone(phone)) return;
        // Disabled so requests are not repeated while one is in flight. onError enables it again;
        // on success it stays off and startCountDown takes over.
        btnGetCode.setEnabled(false);
        showProgress();
        Observable<JsonObject> observable;
        // Bind mode uses the registration code endpoint with the phone alone; change mode also
        // sends a country code.
        if (bindPhone)
            observable = API.getInstance(L4ApiService.class).registerPhoneCode(phone);
        else {
            // fall back to the default country code when the config has none
            IndexConfig.CountryCodeBean codeBean = new IndexConfig.CountryCodeBean();
            // ArraysUtil.get receives index 0 and this bean as the default, so the value sent is
            // the first configured country code or this bean's "86".
            codeBean.setCode("86");
            observable = API.getInstance(L4ApiService.class)
                    .bindPhoneCode(phone, ArraysUtil.get(AppHolder.getInstance().config.getCountry_code(),0,codeBean).getCode());
        }
        // handleJsonResult is applied to whichever observable was chosen, so both modes feed the
        // same observer.
        observable.compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adding the subscription to mRxManage keeps it with the activity's other
                        // requests.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();
                        startCountDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                        btnGetCode.setEnabled(true);
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return bindPhone?"绑定手机号":"更换手机号";
    }

    @Override
    protected void nextStep(final String phone, String code) {
        // Both fields are checked before any UI changes, so an invalid entry leaves the confirm
        // button enabled and no spinner showing.
        if (!verifyPhone(phone) || !verifyCode(code))
            return;
        final ImageView progress = rlConfirm.findViewById(R.id.img_progress);
        ViewUtils.setVisibility(View.VISIBLE, progress);
        startProgressAnim(progress);
        // The confirm row stays disabled until a result arrives. Each onNext and onError below
        // enables it again and hides the spinner, so a second tap cannot submit twice.
        rlConfirm.setEnabled(false);
        if (bindPhone)
            AccountLoginUtil.login(account, password, phone, code,false)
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
                            rlConfirm.setEnabled(true);
                            // Posted before finish so listeners on Arad.bus learn that the phone
                            // is bound; the User passed to onNext is not used here.
                            Arad.bus.post(new EventModel.BindPhoneEvent());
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
        else
            API.getInstance(L4ApiService.class).bindPhone(phone, code)
                    .compose(RxHelper.handleJsonResult())
                    .subscribe(new SimpleObserver<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mRxManage.add(d);
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            ViewUtils.setVisibility(View.GONE, progress);
                            stopProgressAnim(progress);
                            rlConfirm.setEnabled(true);
                            // The cached user gets the new number only after the server accepts
                            // it, and save is called right after so the stored copy matches.
                            AppHolder.getInstance().user.setPhone(phone);
                            AppHolder.getInstance().save();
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
