/*
 * Collects a free-text report description and posts it to the report endpoint, together with the
 * type, type_value and toUserId extras received with the intent. The toolbar's second right button
 * submits the report, and onTextChanged disables and dims it whenever the text becomes empty. On
 * success the progress is hidden, a toast is shown and the screen closes. On error the progress is
 * hidden and the error is shown through CommonUtil, leaving the screen and its text in place for
 * another try.
 */
package com.norrolio.l4_clean.ui.common;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.utils.ToastUtils;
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

import java.util.Map;

public class ReportActivity extends LTBaseActivity implements TextWatcher {


    @BindView(R.id.content)
    EditText content;

    /**
     * These fields are filled by Injecter.injectExtra in onCreate. The alias on typeValue makes it
     * read the extra keyed "type_value" rather than the field name.
     */
    @StringExtra
    String type;
    @StringExtra(alias = "type_value")
    String typeValue;
    @StringExtra
    String toUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first in onCreate so the extras are set before report can read them.
        Injecter.injectExtra(this);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because content is null until then.
        content.addTextChangedListener(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "举报";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        ((TextView) rightButton2).setText("举报");
        rightButton2.setOnClickListener(v -> {
            report();
        });
        return true;
    }


    private void report() {
        // Shown before the request starts; both onError and onNext hide it again.
        showProgress();
        String des = content.getText().toString();
        // The map keys are the parameter names sent to userReport, and each value is passed as it
        // stands, including a null extra.
        Map<String, Object> params = new ArrayMap<>();
        params.put("type", type);
        params.put("type_value", typeValue);
        params.put("toUserId", toUserId);
        params.put("des", des);

        API.getInstance(L4ApiService.class).userReport(params)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // The activity is not finished on error, so the user can press the button
                        // again.
                        CommonUtil.showErrorMsg(e);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();
                        ToastUtils.showShort("举报成功");
                        finish();

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // For example, deleting the last character leaves length 0, which disables the button and
        // sets alpha to 0.5. Typing one character restores it to enabled with alpha 1.
        if (s.length() == 0) {
            getToolBarRightButton2().setEnabled(false);
            getToolBarRightButton2().setAlpha(0.5f);
        } else {
            getToolBarRightButton2().setEnabled(true);
            getToolBarRightButton2().setAlpha(1f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
