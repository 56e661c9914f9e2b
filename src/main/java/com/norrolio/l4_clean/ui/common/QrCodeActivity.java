/*
 * Scanner screen, reachable by route, that shows as a short toast whatever decoded text
 * SimpleCaptureActivity passes to handleResult.
 */
package com.norrolio.l4_clean.ui.common;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l2_zxing.SimpleCaptureActivity;

@Route(path = "/dh/qr_code")
public class QrCodeActivity extends SimpleCaptureActivity {

    @Override
    public void handleResult(String resultString) {
        ToastUtils.showShort(resultString);
    }
}
