/*
 * Sets a new password for an account. The phone and code arrive as extras, and the user types the
 * new password. changePassword is sent only when that field is not empty. On success the screen
 * shows a toast, posts ChangePswEvent on Arad.bus and closes; on failure it shows the error and
 * stays open.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;
import com.garrotra.myannotation.Injecter;
import com.garrotra.myannotation.extra.StringExtra;

import io.reactivex.disposables.Disposable;

public class ResetPswActivity extends LTBaseActivity {

    /**
     * phone and code are filled from the extras of the same names by Injecter.injectExtra in
     * onCreate; a missing extra leaves an empty string.
     */
    @StringExtra
    String phone;
    @StringExtra
    String code;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.img_delete_psw)
    ImageView imgDeletePsw;
    @BindView(R.id.rl_confirm)
    RelativeLayout rlConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are injected before the layout is set. phone and code are first read in nextStep,
        // well after this point.
        Injecter.injectExtra(this);
        setContentView(R.layout.activity_reset_psw);
        ButterKnife.bind(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "重置密码";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @OnClick({R.id.img_delete_psw, R.id.rl_confirm})
    public void onViewClicked(View view) {
        // Ids not listed here fall through without action.
        switch (view.getId()) {
            case R.id.img_delete_psw:
                editPsw.setText("");
                break;
            case R.id.rl_confirm:
                nextStep();
                break;
        }
    }

    @OnTextChanged(R.id.edit_psw)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the clear icon follows the text. The confirm button stays enabled, which is why
        // nextStep checks for an empty password itself.
        ViewUtils.setVisibility(editPsw.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeletePsw);
    }

    private void nextStep() {
        // An empty password is rejected locally with a toast and no request is sent.
        if (editPsw.getText().length() == 0) {
            ToastUtils.showShort("请填写新密码");
            return;
        }

        // hideProgress is called in both onNext and onError, so the spinner is hidden on every
        // outcome.
        showProgress();
        API.getInstance(L4ApiService.class).changePassword(phone, code, editPsw.getText().toString())
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription joins the screen's other subscriptions in mRxManage.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();
                        ToastUtils.showShort("修改成功");

                        // The event is posted before finish, so bus subscribers learn of the
                        // change while this screen is still finishing.
                        Arad.bus.post(new EventModel.ChangePswEvent());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }
}
