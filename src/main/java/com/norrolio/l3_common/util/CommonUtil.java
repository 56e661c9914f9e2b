package com.norrolio.l3_common.util;

import android.text.TextUtils;

import com.norrolio.arad.error.AradException;
import com.norrolio.arad.utils.ToastUtils;

public class CommonUtil {

    public static void showErrorMsg(Throwable e) {
        showErrorMsg(e, "网络连接失败，请检查网络");
    }

    /**
     * Shows the server's message of an error answer, or defaultMsg for any other failure.
     */
    public static void showErrorMsg(Throwable e, String defaultMsg) {
        if (e instanceof AradException && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        } else {
            ToastUtils.showShort(defaultMsg);
        }
    }
}
