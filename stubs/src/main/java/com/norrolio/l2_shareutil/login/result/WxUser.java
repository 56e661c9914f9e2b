/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: the signed-in WeChat user. */
package com.norrolio.l2_shareutil.login.result;

public class WxUser extends BaseUser {
    private final String unionid;

    public WxUser(String openId, String unionid) {
        super(openId);
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }
}
