package forumserver;

import static forumserver.ForumServer.ok;

import com.google.gson.JsonObject;

/**
 * Sign-in beyond UserApi: the forgotten-password code and reset, binding a phone while logged in,
 * binding WeChat/QQ to the current user, and the main account's sub-accounts (add, switch to).
 */
final class SignInApi {

    private SignInApi() {
    }

    static void register(ForumServer s) {

        // A code for a phone that has an account (country_code is not checked).
        s.route("user/v1/User/changePswdPhoneCode", r -> {
            String phone = r.required("phone", "请输入手机号");
            if (s.accountByPhone(phone) == null) {
                throw new ForumServer.Fail("1", "该手机号尚未注册");
            }
            s.issueCode(phone);
            return UserApi.sent();
        });

        // phone, its code and the new password of the phone's account.
        s.route("user/v1/user/changePassword", r -> {
            String phone = r.required("phone", "请输入手机号");
            String password = r.required("password", "请填写新密码");
            Account a = s.accountByPhone(phone);
            s.checkCode(phone, r.param("code"), true);
            if (a == null) {
                throw new ForumServer.Fail("1", "该手机号尚未注册");
            }
            a.password = password;
            return ok();
        });

        // A code for a phone the current user is to bind; a phone of another account answers 1005.
        s.route("user/v1/User/bindPhoneCode", r -> {
            UserApi.freePhone(s, r.requireUser(), r.required("phone", "请输入手机号"));
            s.issueCode(r.param("phone"));
            return UserApi.sent();
        });

        s.route("user/v1/User/bindPhone", r -> {
            Account me = r.requireUser();
            String phone = r.required("phone", "请输入手机号");
            UserApi.freePhone(s, me, phone);
            s.checkCode(phone, r.param("code"), true);
            me.phone = phone;
            return ok(s.userJson(me, true));
        });

        s.route("user/v1/User/bindWx", r -> bindSocial(s, r, "wx"));

        s.route("user/v1/User/bindQQ", r -> bindSocial(s, r, "qq"));

        // token: the main account's; child_token: the account that becomes its sub-account.
        s.route("user/v1/User/addChildAccount", r -> {
            Account main = r.tokenAccount("token");
            Account child = r.tokenAccount("child_token");
            if (child == main) {
                throw new ForumServer.Fail("1", "不能添加主账号");
            }
            if (!main.children.contains(child.userId)) {
                main.children.add(child.userId);
            }
            return ok();
        });

        // Switches to the main account (token) itself or one of its sub-accounts (user_id).
        s.route("user/v1/User/childAccountLogin", r -> {
            Account main = r.tokenAccount("token");
            String id = r.required("user_id", "缺少用户ID");
            if (!id.equals(main.userId) && !main.children.contains(id)) {
                throw new ForumServer.Fail("403", "无权操作该账号");
            }
            return UserApi.login(s, r, s.account(id));
        });
    }

    /** Links the WeChat (wx) or QQ (qq) openid to the current user. */
    private static JsonObject bindSocial(ForumServer s, Request r, String type) {
        Account me = r.requireUser();
        String openId = r.required("openid", "缺少第三方账号信息");
        Account owner = UserApi.social(s, type, openId);
        if (owner != null && owner != me) {
            throw new ForumServer.Fail("1", "wx".equals(type) ? "该微信已绑定其它账号" : "该QQ已绑定其它账号");
        }
        if ("wx".equals(type)) me.wxOpenid = openId;
        else me.qqOpenid = openId;
        return ok(s.userJson(me, true));
    }
}
