/*
 * Shows and edits the signed-in user's privacy settings: a switch for whether others may start a
 * private chat, and five radio buttons that choose who can view the home page. initView copies the
 * cached values from AppHolder's user extra into the views, and onCheckedChanged turns each user
 * change into one request. Each request disables its controls until the reply arrives. A
 * successful reply writes the new value back into the same extra, creating the extra if it is
 * absent; a failed reply calls initView again, so the views return to the cached values.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

public class PrivacySettingActivity extends LTBaseActivity implements CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.ll_black_list)
    LinearLayout llBlackList;
    @BindView(R.id.switch_require_beg)
    Switch switchRequireBeg;
    @BindView(R.id.radio_all)
    MyRadioButton radioAll;
    @BindView(R.id.radio_self)
    MyRadioButton radioSelf;
    @BindView(R.id.radio_attention)
    MyRadioButton radioAttention;
    @BindView(R.id.radio_attention_both)
    MyRadioButton radioAttentionBoth;
    @BindView(R.id.radio_fans)
    MyRadioButton radioFans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // The user is dereferenced without a null check; when its extra is null, the switch and
        // radios keep their layout defaults.
        User user = AppHolder.getInstance().user;
        User.ExtraBean extra = user.getExtra();

        // Listeners are cleared before the saved values are restored, and this activity is
        // attached only at the end, so the setChecked calls below are not meant to start requests;
        // the same holds when onError calls initView to roll back.
        ViewUtil.bindOnCheckedChangeListener(null, switchRequireBeg, radioAll, radioSelf, radioAttention, radioAttentionBoth, radioFans);
        if (extra != null) {
            // Only is_chat 1 turns the switch on; any other value, such as -1 or 0, leaves it off.
            switchRequireBeg.setChecked(extra.getIs_chat() == 1);
            // The order gives the stored privacy codes 1..5: all=1, self=2, fans=3, attention=4,
            // attentionBoth=5. It must match the codes in onCheckedChanged. For example, privacy 3
            // gives radios[2], which is radioFans.
            CompoundButton[] radios = new CompoundButton[]{radioAll, radioSelf, radioFans, radioAttention, radioAttentionBoth};
            // Codes outside 1..5 fall back to the first radio, so privacy 0 or 7 checks radioAll
            // instead of indexing past the array.
            if (extra.getPrivacy() > 0 && extra.getPrivacy() <= 5) {
                radios[extra.getPrivacy() - 1].setChecked(true);
            } else {
                radios[0].setChecked(true);
            }
        }
        ViewUtil.bindOnCheckedChangeListener(this, switchRequireBeg, radioAll, radioSelf, radioAttention, radioAttentionBoth, radioFans);
    }

    @Override
    public String setupToolBarTitle() {
        return "隐私设置";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // The arrow just runs onBackPressed; nothing needs saving here, because each change was
        // sent when it was made.
        leftButton.setOnClickListener(view -> onBackPressed());
        return true;
    }


    @OnClick(R.id.ll_black_list)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_black_list:
                // Opens the black-list screen through its ARouter path, with this activity as the
                // context.
                ARouter.getInstance().build("/dh/blackUser").navigation(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The switch sends a request in both states, because turning chat off is also a change to
        // store.
        if (id == R.id.switch_require_beg) {
            setChatSetting(isChecked);
        }
        // Radios act only on isChecked, so a callback for a radio turning off sends nothing, and
        // each choice gives one request.
        if (isChecked) {
            switch (id) {
                case R.id.radio_all:
                    // These codes must stay in step with the radios array in initView; for
                    // example, radio_attention sends 4, which is read back as radios[3].
                    setAccessPermission(1);
                    break;
                case R.id.radio_self:
                    setAccessPermission(2);
                    break;
                case R.id.radio_fans:
                    setAccessPermission(3);
                    break;
                case R.id.radio_attention:
                    setAccessPermission(4);
                    break;
                case R.id.radio_attention_both:
                    setAccessPermission(5);
                    break;
            }
        }
    }

    /**
     * 设置是否允许被私聊
     */
    private void setChatSetting(boolean require) {

        showProgress();
        // Disabling the switch while the request runs keeps a second toggle from sending an
        // overlapping request.
        switchRequireBeg.setEnabled(false);
        API.getInstance(L4ApiService.class)
                .privacyChatSetting(require ? 1 : -1)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is registered with mRxManage from the base class rather
                        // than kept locally.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();
                        switchRequireBeg.setEnabled(true);
                        // The cache is updated only after success, so initView always shows a
                        // saved value; a missing extra is created so the new value is not lost.
                        User.ExtraBean extra = AppHolder.getInstance().user.getExtra();
                        if (extra == null) {
                            extra = new User.ExtraBean();
                            AppHolder.getInstance().user.setExtra(extra);
                        }
                        extra.setIs_chat(require ? 1 : -1);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The extra was not changed, so initView puts the switch back to the last
                        // saved state; its listeners are detached during the reset, so no new
                        // request is sent.
                        initView();
                        hideProgress();
                        switchRequireBeg.setEnabled(true);
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    /**
     * 设置权限
     */
    private void setAccessPermission(int type) {
        showProgress();
        // All five radios stay locked until the reply, so two choices cannot be in flight at once.
        ViewUtil.setEnable(false, radioAll, radioSelf, radioAttention, radioAttentionBoth, radioFans);
        API.getInstance(L4ApiService.class)
                .homePageSetting(type)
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
                        ViewUtil.setEnable(true, radioAll, radioSelf, radioAttention, radioAttentionBoth, radioFans);
                        User.ExtraBean extra = AppHolder.getInstance().user.getExtra();
                        if (extra == null) {
                            extra = new User.ExtraBean();
                            AppHolder.getInstance().user.setExtra(extra);
                        }
                        // Stores the same 1..5 code that was sent, so initView can read it back
                        // later.
                        extra.setPrivacy(type);
                    }


                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        ViewUtil.setEnable(true, radioAll, radioSelf, radioAttention, radioAttentionBoth, radioFans);
                        CommonUtil.showErrorMsg(e);
                        // Runs after the radios are re-enabled and restores the checked radio from
                        // the unchanged privacy code.
                        initView();
                    }
                });
    }
}
