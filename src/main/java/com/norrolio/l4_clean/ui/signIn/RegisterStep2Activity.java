/*
 * Runs the second registration step. It collects a nickname, password and sex, and submits them
 * through AccountLoginUtil.register together with the phone and code checked in step one and the
 * social-login values passed on by RegisterStep1Activity. ButterKnife binds the views and routes
 * the clicks, the text changes and the password-visibility toggle to the handler methods here. A
 * success toast and finish follow a successful register; any failure shows the error and keeps the
 * form.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.garrotra.myannotation.Injecter;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class RegisterStep2Activity extends LTBaseActivity {


    @BindView(R.id.edit_account)
    EditText editAccount;
    @BindView(R.id.img_delete_account)
    ImageView imgDeleteAccount;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.img_delete_psw)
    ImageView imgDeletePsw;
    @BindView(R.id.check_psw_visibility)
    CheckBox checkPswVisibility;
    @BindView(R.id.rl_confirm)
    RelativeLayout rlConfirm;
    @BindView(R.id.radio_group_sex)
    RadioGroup radioGroupSex;

    /**
     * These six fields are read from extras in onCreate and only sent on in register.
     */
    String code;
    String phone;
    String type;
    String accessToken;
    String openId;
    boolean addSubAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injecter.injectExtra(this);
        setContentView(R.layout.activity_register_step2);
        // Binding must follow setContentView, because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);

        // The keys match the extras put by RegisterStep1Activity.nextStep; a missing addSubAccount
        // extra becomes false and missing strings become null.
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        addSubAccount = getIntent().getBooleanExtra("addSubAccount", false);
        type = getIntent().getStringExtra("type");
        accessToken = getIntent().getStringExtra("access_token");
        openId = getIntent().getStringExtra("open_id");

        // A preset choice keeps the sex value sent in register at 1 or 2 even if the user never
        // touches the group.
        radioGroupSex.check(R.id.radio_boy);
    }

    @Override
    public String setupToolBarTitle() {
        return "完善资料";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // Returning true after setting the listener makes the toolbar's left button act as the
        // back key.
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @OnClick({R.id.img_delete_account, R.id.img_delete_psw, R.id.rl_confirm})
    public void onViewClicked(View view) {
        // Ids not listed here fall through without action.
        switch (view.getId()) {
            case R.id.img_delete_account:
                editAccount.setText("");
                break;
            case R.id.img_delete_psw:
                editPsw.setText("");
                break;
            case R.id.rl_confirm:
                register();
                break;
        }
    }

    @OnCheckedChanged(R.id.check_psw_visibility)
    public void onPswCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        // Only the password variation changes: checked shows the text, unchecked masks it again.
        if (isCheck) {
            editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Both fields share this handler, so each edit recomputes both clear icons. The confirm button
     * depends only on the nickname, so an empty password can still be submitted.
     */
    @OnTextChanged({R.id.edit_account, R.id.edit_psw})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ViewUtils.setVisibility(editAccount.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeleteAccount);
        ViewUtils.setVisibility(editPsw.getText().length() != 0 ? View.VISIBLE : View.GONE, imgDeletePsw);
        rlConfirm.setEnabled(editAccount.getText().length() != 0);
    }

    private void register() {
        // Repeats the nickname check because the confirm button's enabled state is only refreshed
        // when text changes.
        if (editAccount.getText().length() == 0) {
            ToastUtils.showShort("请输入用户名");
            return;
        }

        Map<String, Object> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("nickname", editAccount.getText().toString());
        map.put("password", editPsw.getText().toString());
        // A checked radio_boy sends 1. Any other checked id sends 2.
        map.put("sex", (radioGroupSex.getCheckedRadioButtonId() == R.id.radio_boy) ? 1 : 2);
        // This "type" entry is fixed to "register" and is separate from the social type passed to
        // register as its own argument.
        map.put("type", "register");

        // hideProgress in onNext and onError is the only place this spinner is hidden.
        showProgress();

        AccountLoginUtil.register(map, addSubAccount, type, accessToken, openId)
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(User user) {
                        hideProgress();
                        ToastUtils.showShort("注册成功");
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
