/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: the token and user of a sign-in. */
package com.norrolio.l2_shareutil.login;

import com.norrolio.l2_shareutil.login.result.BaseToken;
import com.norrolio.l2_shareutil.login.result.BaseUser;

public class LoginResult {
    private final BaseToken token;
    private final BaseUser userInfo;

    public LoginResult(BaseToken token, BaseUser userInfo) {
        this.token = token;
        this.userInfo = userInfo;
    }

    public BaseToken getToken() {
        return token;
    }

    /**
     * A WxUser for WeChat.
     */
    public BaseUser getUserInfo() {
        return userInfo;
    }
}
