/* Stand-in for the pay module (com.norrolio.l2_pay), whose WeChat Pay and Alipay SDKs no registry serves: no pay app is here, so every payment answers unpaid (onPayError), never success. */
package com.norrolio.l2_pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayUtil {
    /** The error code of a payment no pay app could take. */
    private static final String ERROR_NO_APP = "-1";

    /**
     * Nothing to register the app id with: no WeChat here.
     */
    public static void initWx(String appId) {
    }

    /**
     * @param payJson the order the server signed for WeChat Pay
     */
    public static void wxPay(Activity activity, String payJson, PayResultCallBack callBack) {
        unpaid(PayType.WECHAT, "未安装微信，无法完成支付", callBack);
    }

    /**
     * @param orderInfo the order string the server signed for Alipay
     */
    public static void aliPay(Activity activity, String orderInfo, PayResultCallBack callBack) {
        unpaid(PayType.ALIPAY, "未安装支付宝，无法完成支付", callBack);
    }

    private static void unpaid(PayType type, String message, PayResultCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onPayError(type, ERROR_NO_APP, message));
        }
    }
}
