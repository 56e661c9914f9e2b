/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: sign-in answers at once with an openid and access token of this install for the platform (QQ = 1, WeChat = 3), kept in preferences so the same install always gets the same openid. */
package com.norrolio.l2_shareutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.norrolio.l2_shareutil.login.LoginListener;
import com.norrolio.l2_shareutil.login.LoginResult;
import com.norrolio.l2_shareutil.login.result.BaseToken;
import com.norrolio.l2_shareutil.login.result.BaseUser;
import com.norrolio.l2_shareutil.login.result.WxUser;

import java.util.UUID;

public class LoginUtil {
    private static final int QQ = 1;
    private static final int WX = 3;

    private static final String PREFERENCES = "l2_shareutil_login";

    public static void login(Activity activity, int platform, LoginListener listener) {
        final LoginResult result;
        if (platform == QQ || platform == WX) {
            SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String openId = installValue(preferences, platform + "_openid");
            BaseToken token = new BaseToken(installValue(preferences, platform + "_access_token"), openId);
            BaseUser user = platform == WX
                    ? new WxUser(openId, installValue(preferences, platform + "_unionid"))
                    : new BaseUser(openId);
            result = new LoginResult(token, user);
        } else {
            result = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                listener.loginSuccess(result);
            } else {
                listener.loginFailure(new IllegalArgumentException("不支持的登录平台: " + platform));
            }
        });
    }

    /**
     * The value this install got under key, made on first use.
     */
    private static String installValue(SharedPreferences preferences, String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
