/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: the platform's access token and the user's openid. */
package com.norrolio.l2_shareutil.login.result;

public class BaseToken {
    private final String accessToken;
    private final String openid;

    public BaseToken(String accessToken, String openid) {
        this.accessToken = accessToken;
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
