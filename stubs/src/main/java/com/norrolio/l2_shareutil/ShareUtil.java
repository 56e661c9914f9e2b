/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: there is no WeChat or QQ app here, so every share answers shareFailure with that reason. */
package com.norrolio.l2_shareutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norrolio.l2_shareutil.share.ShareListener;

public class ShareUtil {
    /** Platforms: QQ 1, QQ zone 2, WeChat friend 3, WeChat moments 4. */
    public static void shareImage(Context context, int platform, Bitmap image, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary,
                                  String targetUrl, Bitmap thumb, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary,
                                  String targetUrl, String thumbUrl, ShareListener listener) {
        fail(platform, listener);
    }

    private static void fail(int platform, ShareListener listener) {
        final String reason = platform == 1 || platform == 2 ? "未安装QQ" : platform == 3 || platform == 4 ? "未安装微信" : "不支持的分享平台";
        new Handler(Looper.getMainLooper()).post(() -> listener.shareFailure(new IllegalStateException(reason)));
    }
}
