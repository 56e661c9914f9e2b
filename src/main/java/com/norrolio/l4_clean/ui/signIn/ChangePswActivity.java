/*
 * Checks the user's phone by SMS code as the first step of changing the password, then opens
 * ResetPswActivity with that phone and code. getCode requests a code from the change-password
 * endpoint, sending the first configured country code or "86" as the fallback, and starts the
 * countdown on success. This activity stays in the back stack while ResetPswActivity runs. It
 * finishes itself when a ChangePswEvent arrives on Arad.bus, so the register in onCreate and the
 * unregister in onDestroy must stay paired.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.IndexConfig;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dh/change_pwd")
public class ChangePswActivity extends BasePhoneCodeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textTip.setVisibility(View.GONE);
        ((TextView)rlConfirm.findViewById(R.id.text)).setText("下一步");
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    /**
     * Closes this step once ResetPswActivity has changed the password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePswEvent(EventModel.ChangePswEvent event) {
        finish();
    }

    @Override
    protected void getCode(String phone) {
        // A bad number returns early with the button still enabled; once the button is disabled,
        // only onError enables it again.
        if (!verifyPhone(phone)) return;
        btnGetCode.setEnabled(false);
        showProgress();
        // fall back to the default country code when the config has none
        IndexConfig.CountryCodeBean codeBean = new IndexConfig.CountryCodeBean();
        codeBean.setCode("86");
        API.getInstance(L4ApiService.class)
                .changePswdPhoneCode(phone, ArraysUtil.get(AppHolder.getInstance().config.getCountry_code(),0,codeBean).getCode())
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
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
        return "手机验证";
    }

    @Override
    protected void nextStep(final String phone, String code) {
        // The phone and code are handed over as the "phone" and "code" extras; this method neither
        // checks them nor calls the server.
        Intent intent = new Intent(this, ResetPswActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        // There is no finish here, so going back from the reset screen returns to this one; only
        // the ChangePswEvent handler closes it.
        startActivity(intent);
    }
}
