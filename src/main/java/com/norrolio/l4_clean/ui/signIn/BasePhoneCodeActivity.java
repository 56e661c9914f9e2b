/*
 * Base screen for entering a phone number and a verification code. It keeps the clear icons and
 * the confirm row in step with the two fields, asks the server for a code, and then locks the code
 * button through a 60-second countdown. getCode checks the number with the overridable verifyPhone
 * and disables the button for the request; only a failure re-enables it, and a success leaves that
 * to the countdown. The confirm row hands both raw values to the subclass's nextStep, and
 * verifyCode and the rotation helpers are there for subclasses to call.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * Subclasses must supply nextStep and may override verifyPhone. The layout set here must contain
 * every view bound below.
 */
abstract public class BasePhoneCodeActivity<P extends BasePresenter, M extends BaseModel> extends LTBaseActivity<P, M> {
    @BindView(R.id.text_tip)
    TextView textTip;
    @BindView(R.id.edit_telephone)
    EditText editTelephone;
    @BindView(R.id.img_delete_telephone)
    ImageView imgDeleteTelephone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.img_delete_code)
    ImageView imgDeleteCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.rl_confirm)
    RelativeLayout rlConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        ButterKnife.bind(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @OnClick({R.id.img_delete_telephone, R.id.img_delete_code, R.id.btn_get_code, R.id.rl_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_delete_telephone:
                editTelephone.setText("");
                break;
            case R.id.img_delete_code:
                editCode.setText("");
                break;
            case R.id.btn_get_code:
                // Raw text is passed on; the emptiness check happens inside getCode.
                getCode(editTelephone.getText().toString());
                break;
            case R.id.rl_confirm:
                // Both values go to nextStep unchecked, so the subclass must validate them, for
                // example with verifyCode.
                nextStep(editTelephone.getText().toString(), editCode.getText().toString());
                break;
        }
    }

    /**
     * Bound to both fields, so editing either one re-evaluates both clear icons. The confirm row
     * is enabled only while neither field is empty.
     */
    @OnTextChanged({R.id.edit_telephone, R.id.edit_code})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ViewUtils.setVisibility(editTelephone.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeleteTelephone);
        ViewUtils.setVisibility(editCode.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeleteCode);

        rlConfirm.setEnabled(editTelephone.getText().length() != 0 && editCode.getText().length() != 0);
    }

    /**
     * Counts 60 s in 1 s ticks. Each tick keeps the button disabled and shows whole seconds left,
     * for example 45000 ms shows 45s后重新获取.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isFinishing()) {
                cancel();
            }
            btnGetCode.setEnabled(false);
            btnGetCode.setText(String.format(Locale.CHINA, "%ds后重新获取", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Shows 0 for half a second before restoring the button's label and enabled state. It
            // skips both steps if the activity is finishing.
            if (isFinishing()) {
                return;
            }
            btnGetCode.setText(String.format(Locale.CHINA, "%ds后重新获取", 0));
            btnGetCode.postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }, 500);
        }
    };

    protected void getCode(String phoneNum) {

        if (!verifyPhone(phoneNum)) {
            return;
        }

        // Disabled before the request so repeated taps cannot send it twice. After success it
        // stays disabled because the countdown takes over.
        btnGetCode.setEnabled(false);

        showProgress();

        API.getInstance(L4ApiService.class)
                .registerPhoneCode(phoneNum)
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
                        // Re-enabled on failure so the user can try again at once.
                        btnGetCode.setEnabled(true);
                    }
                });
    }

    protected void startCountDown() {
        countDownTimer.start();
    }

    protected boolean verifyPhone(String phone) {
        // Only an empty number is rejected here; subclasses can override to check more.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return false;
        }

        return true;
    }

    protected boolean verifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        }

        return true;
    }

    /**
     * Spins the view endlessly at one turn per 500 ms. The animator is cached in the view's
     * tag_animation tag, so repeated calls restart the same animator instead of stacking new ones.
     */
    protected void startProgressAnim(View view) {
        ValueAnimator animator = (ValueAnimator) view.getTag(R.id.tag_animation);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setDuration(500);
            view.setTag(R.id.tag_animation, animator);
        } else {
            // Cancelling first makes start() begin again from 0 degrees.
            animator.cancel();
        }

        animator.start();
    }

    /**
     * Cancels the animator cached by startProgressAnim. It does nothing if the view was never
     * animated.
     */
    protected void stopProgressAnim(View view) {
        ValueAnimator animator = (ValueAnimator) view.getTag(R.id.tag_animation);
        if (animator != null) {
            animator.cancel();
        }
    }

    protected abstract void nextStep(String telephone, String code);
}
