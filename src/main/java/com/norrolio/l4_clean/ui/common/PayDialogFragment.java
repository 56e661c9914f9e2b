/*
 * Bottom sheet for paying an order. ARouter fills the order fields from the arguments in onCreate.
 * initView shows the title, amount, wallet balance and the payment rows named in payWay, and
 * preselects one. Confirm posts payOrder with a type code of 1, 2 or 5. The returned data starts a
 * PayUtil flow for codes 1 and 2, or goes to walletPay for code 5. Every PayUtil callback leads to
 * afterPay, which asks the server for the order state, and results are broadcast as
 * EventModel.PayResult carrying tag on Arad.bus.
 */
package com.norrolio.l4_clean.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;
import com.norrolio.l2_pay.PayUtil;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseBottomSheetDialogFragment;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

@Route(path = "/app/payDialog")
public class PayDialogFragment extends LTBaseBottomSheetDialogFragment implements PayResultCallBack {

    @Autowired
    String title;
    @Autowired
    String des;
    @Autowired
    String money;
    @Autowired
    String notifyUrl;
    @Autowired
    String orderNum;
    @Autowired
    String unionOrderNum;
    @Autowired
    ArrayList<String> payWay;
    @Autowired
    String tag;
    @Autowired(name = "wallet_money")
    String walletMoney;

    @BindView(R.id.ll_type_wx)
    LinearLayout llTypeWx;
    @BindView(R.id.line_wechat)
    View lineWechat;
    @BindView(R.id.ll_type_alipay)
    LinearLayout llTypeAlipay;
    @BindView(R.id.ll_type_wallet)
    LinearLayout llTypeWallet;
    @BindView(R.id.line_wallet)
    View lineWallet;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.text_money)
    TextView textMoney;
    @BindView(R.id.text_money_value)
    TextView textMoneyValue;
    @BindView(R.id.text_title)
    TextView textTitle;

    Unbinder unbinder;
    /**
     * The selected payment row. It stays null until a row is tapped or preselected, and confirm
     * only shows a toast while it is null.
     */
    private View checkedView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens here, so the fields are filled before initView runs in onViewCreated.
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm://确认支付
                // Row ids map to the type codes that pay's onNext also switches on: wx is 1,
                // alipay is 2 and wallet is 5.
                if (checkedView != null)
                    switch (checkedView.getId()) {
                        case R.id.ll_type_wx:
                            pay(1);
                            break;
                        case R.id.ll_type_alipay:
                            pay(2);
                            break;
                        case R.id.ll_type_wallet:
                            pay(5);
                            break;
                    }
                else
                    ToastUtils.showShort("请选择支付方式");
                break;
        }
    }

    private void initView() {
        // A missing title or amount falls back to the built-in label and 0.
        textTitle.setText(TextUtils.isEmpty(title) ? "充值" : title);
        textMoney.setText(String.format(Locale.CHINA, "￥%s", TextUtils.isEmpty(money) ? "0" : money));

        // The checks run in the order alipay, weixin, wallet, and each one overwrites
        // firstVisible, so the last listed method wins. For example, ["alipay","weixin"]
        // preselects the wx row, and any list containing "wallet" preselects the wallet row.
        View firstVisible = null;

        if (!ArraysUtil.isEmpty(payWay)) {
            if (payWay.contains("alipay")) {
                ViewUtils.setVisibility(View.VISIBLE, llTypeAlipay);
                firstVisible = llTypeAlipay;
            }
            if (payWay.contains("weixin")) {
                ViewUtils.setVisibility(View.VISIBLE, llTypeWx, lineWechat);
                firstVisible = llTypeWx;
            }
            if (payWay.contains("wallet")) {
                ViewUtils.setVisibility(View.VISIBLE, llTypeWallet, lineWallet);
                firstVisible = llTypeWallet;
            }
        }

        // All three rows get the listener, including any that stay hidden. A tap shows the radio
        // marker only on the tapped row and records it as checkedView.
        final View[] items = new View[]{llTypeWallet, llTypeWx, llTypeAlipay};
        View.OnClickListener listener = v -> {
            for (View item : items)
                if (v == item) {
                    checkedView = v;
                    ViewUtils.setVisibility(View.VISIBLE, item.findViewById(R.id.radio));
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, item.findViewById(R.id.radio));
                }
        };
        ViewUtil.bindClickListener(listener, items);

        if (firstVisible != null) {
            // performClick runs the listener above, so the preselected row behaves as if it had
            // been tapped. An empty payWay selects nothing.
            firstVisible.performClick();
        }

        // The missing balance is written back into the field as well as shown.
        if (TextUtils.isEmpty(walletMoney)) walletMoney = "0.00";
        textMoneyValue.setText(String.format(Locale.CHINA, "余额%s元", walletMoney));
    }

    /**
     * type is one of the codes from onViewClicked. Progress stays shown until payOrder answers.
     */
    private void pay(final int type) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("orderNum", orderNum);
        params.put("unionOrderNum", unionOrderNum);
        params.put("type", type);

        showProgress();

        API.getInstance(ApiService.class)
                .post("https://api.example/core/pay/pay/payOrder", params)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // The shape of data depends on type: a JSON object for 1, a string for 2
                        // and 5. Any other type does nothing.
                        hideProgress();
                        if (type == 1) {
                            wxPay(result.getAsJsonObject("data"));
                        } else if (type == 2) {
                            aliPay(result.get("data").getAsString());
                        } else if (type == 5) {
                            // Progress is already hidden, so the wallet request runs without it.
                            walletPay(result.get("data").getAsString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showErrorMsg(e);
                        hideProgress();
                    }
                });
    }

    private void walletPay(String tradeNo) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("code", tradeNo);
        // Sends a fixed Chinese label as the payment type along with the trade code.
        params.put("type", "打赏");
        API
                .getInstance(ApiService.class)
                .post("https://api.example/core/pay/pay/walletPay", params)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // Wallet success is reported and the sheet closes. On error, failure is
                        // reported but the sheet stays open.
                        Arad.bus.post(new EventModel.PayResult(tag, true));
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Arad.bus.post(new EventModel.PayResult(tag, false));
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    private void wxPay(JsonObject data) {
        // The app id from the data, when present, is registered before the payment starts.
        PayUtil.initWx(data.has("appid") ? data.get("appid").getAsString() : "");

        PayUtil.wxPay(getActivity(), data.toString(),
                this);
    }

    private void aliPay(String data) {
        PayUtil.aliPay(getActivity(), data, this);
    }

    @Override
    public void onPaySuccess(PayType payType) {
        afterPay();
    }

    /**
     * Success, pending, error and cancel all call afterPay. The server's order state decides the
     * outcome, not PayUtil's report.
     */
    @Override
    public void onPayDealing(PayType payType) {//支付中也请求一次订单状态
        afterPay();
    }

    @Override
    public void onPayError(PayType payType, String errorCode, String errorMessage) {
        afterPay();
    }

    @Override
    public void onPayCancel(PayType payType) {
        afterPay();
    }

    /**
     * This request skips handleJsonResult, so the raw response is checked for "paycode". Its
     * threads are set explicitly.
     */
    private void afterPay() {
        showProgress();

        Map<String, Object> params = new ArrayMap<>();
        params.put("unionOrderNum", unionOrderNum);
        API
                .getInstance(ApiService.class)
                .get("https://api.example/core/pay/pay/checkOrderPaySuccess", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        hideProgress();
                        Activity activity = getActivity();
                        // Stops here if the activity is gone, so no dismiss or alert runs on a
                        // finishing activity.
                        if (activity == null || activity.isFinishing()) return;
                        if (result.has("paycode")) {
                            // A paycode of "1" means success. Any other value shows an alert with
                            // paymsg. Refresh repeats afterPay as often as tapped, and cancel
                            // reports failure and closes. A response without paycode only hides
                            // the progress.
                            if ("1".equals(result.get("paycode").getAsString())) {
                                Arad.bus.post(new EventModel.PayResult(tag, true));
                                dismiss();
                            } else {
                                new AlertFragment.Builder(getActivity())
                                        .setTitle(R.string.alert_title)
                                        .setMessage(result.has("paymsg") ? result.get("paymsg").getAsString() : "错误")
                                        .setPositiveButton("刷新", (DialogInterface dialog, int which) -> {
                                            afterPay();
                                        })
                                        .setNegativeButton(R.string.alert_cancel, (DialogInterface dialog, int which) -> {
                                            Arad.bus.post(new EventModel.PayResult(tag, false));
                                            dismiss();
                                        })
                                        .create()
                                        .show(getActivity().getSupportFragmentManager(), "alert_refresh");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request or parse error counts as failure and closes the sheet.
                        CommonUtil.showErrorMsg(e);
                        hideProgress();

                        Arad.bus.post(new EventModel.PayResult(tag, false));

                        dismiss();
                    }
                });
    }
}
