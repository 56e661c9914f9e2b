/*
 * Lets the user switch three notification preferences on or off, each stored as a boolean that
 * defaults to true. Switch states are loaded once in onCreate, and every later toggle is written
 * back and flushed at once in onCheckedChanged.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.Arad;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

//消息通知设置
public class MessageSettingActivity extends LTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_new_msg)
    Switch switchNewMsg;
    @BindView(R.id.switch_private_letter)
    Switch switchPrivateLetter;
    @BindView(R.id.switch_weather)
    Switch switchWeather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // Listeners are removed before setChecked so that loading stored values does not fire
        // onCheckedChanged and write them straight back; the activity is attached only afterwards.
        ViewUtil.bindOnCheckedChangeListener(null, switchNewMsg, switchPrivateLetter, switchWeather);
        // With nothing stored yet, every switch starts checked.
        switchNewMsg.setChecked(Arad.preferences.getBoolean("djjasdjla", true));
        switchPrivateLetter.setChecked(Arad.preferences.getBoolean("ncfjdskas", true));
        switchWeather.setChecked(Arad.preferences.getBoolean("skzdkj", true));

        ViewUtil.bindOnCheckedChangeListener(this, switchNewMsg, switchPrivateLetter, switchWeather);
    }

    @Override
    public String setupToolBarTitle() {
        return "消息通知";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean status) {

        // Each switch id maps to its own preference key, the same one read in initView; any other
        // id writes nothing.
        switch (compoundButton.getId()) {
            case R.id.switch_new_msg:
                Arad.preferences.putBoolean("djjasdjla", status).flush();
                break;
            case R.id.switch_private_letter:
                Arad.preferences.putBoolean("ncfjdskas", status).flush();
                break;
            case R.id.switch_weather:
                Arad.preferences.putBoolean("skzdkj", status).flush();
                break;
        }
    }
}
