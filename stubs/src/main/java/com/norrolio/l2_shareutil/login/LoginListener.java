/* Stand-in for the share and sign-in module (com.norrolio.l2_shareutil), whose WeChat and QQ SDKs no registry serves: how a sign-in ended, on the main thread. */
package com.norrolio.l2_shareutil.login;

public abstract class LoginListener {
    public abstract void loginSuccess(LoginResult result);

    public abstract void loginFailure(Exception e);

    public abstract void loginCancel();
}
