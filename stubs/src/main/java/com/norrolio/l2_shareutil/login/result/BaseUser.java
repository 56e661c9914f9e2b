/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: the signed-in user of a platform. */
package com.norrolio.l2_shareutil.login.result;

public class BaseUser {
    private final String openId;

    public BaseUser(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
