/* Stand-in for the pay module (com.norrolio.l2_pay), whose WeChat Pay and Alipay SDKs no registry serves: how a payment ended, on the main thread. */
package com.norrolio.l2_pay;

public interface PayResultCallBack {
    void onPaySuccess(PayType payType);

    void onPayDealing(PayType payType);

    void onPayError(PayType payType, String errorCode, String errorMessage);

    void onPayCancel(PayType payType);
}
