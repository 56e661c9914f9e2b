package forumserver;

import static forumserver.ForumServer.ok;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Users: SMS codes for registering and phone login, register, the logins (password, phone code,
 * WeChat/QQ openid, user id), my info / my centre / user home, profile update and the avatar and
 * home-page background uploads.
 */
final class UserApi {

    private UserApi() {
    }

    static void register(ForumServer s) {

        // A code for any phone: registering, logging in with a code and binding at login all use it.
        s.route("user/v1/user/registerPhoneCode", r -> {
            s.issueCode(phone(r));
            return sent();
        });

        // Checks the code (it stays valid for register); a phone that has an account answers 1005.
        s.route("user/v1/user/registerPhoneCodeValidate", r -> {
            String phone = phone(r);
            s.checkCode(phone, r.param("code"), false);
            freePhone(s, null, phone);
            return ok();
        });

        // phone, code, nickname, password, sex; with social_type (wx|qq), access_token and
        // open_id the new account is linked to that WeChat/QQ account.
        s.route("user/v1/user/register", r -> {
            String phone = phone(r);
            String name = r.required("nickname", "请输入用户名");
            String password = r.required("password", "请输入密码");
            String socialType = r.param("social_type", "");
            String openId = r.param("open_id", "");
            freePhone(s, null, phone);
            if (s.accountByName(name) != null) {
                throw new ForumServer.Fail("1", "该用户名已被使用");
            }
            if (!socialType.isEmpty() && openId.isEmpty()) {
                throw new ForumServer.Fail("1", "缺少第三方账号信息");
            }
            if (!openId.isEmpty() && social(s, socialType, openId) != null) {
                throw new ForumServer.Fail("1", "该第三方账号已绑定其它账号");
            }
            s.checkCode(phone, r.param("code"), true);
            Account a = s.newAccount(name, password, phone);
            a.sex = "2".equals(r.param("sex")) ? "2" : "1";
            if ("wx".equals(socialType)) a.wxOpenid = openId;
            if ("qq".equals(socialType)) a.qqOpenid = openId;
            return login(s, r, a);
        });

        // account (name or phone) + password; with phone + code as well, that phone is bound to the
        // account first. Without account: phone + code.
        s.route("user/v1/user/login", r -> {
            String account = r.param("account", "");
            if (account.isEmpty()) {
                return phoneLogin(s, r);
            }
            Account a = s.accountByName(account);
            if (a == null) a = s.accountByPhone(account);
            if (a == null) {
                throw new ForumServer.Fail("1", "账号不存在");
            }
            if (!a.password.equals(r.param("password", ""))) {
                throw new ForumServer.Fail("1", "密码错误");
            }
            String phone = r.param("phone", "");
            if (!phone.isEmpty()) {
                freePhone(s, a, phone);
                s.checkCode(phone, r.param("code"), true);
                a.phone = phone;
            } else if (a.phone == null
                    && s.data().getAsJsonObject("index_config").get("global_user_security_login").getAsInt() == 1) {
                throw new ForumServer.Fail("1006", "请先绑定手机号");
            }
            return login(s, r, a);
        });

        s.route("user/v1/user/phoneLogin", r -> phoneLogin(s, r));

        s.route("user/v1/user/wxLogin", r -> socialLogin(s, r, "wx", "该微信尚未绑定账号"));

        s.route("user/v1/user/qqLogin", r -> socialLogin(s, r, "qq", "该QQ尚未绑定账号"));

        // Login by user id: the current user or one of its sub-accounts.
        s.route("user/v1/User/getUserInfo", r -> {
            String id = r.required("id", "缺少用户ID");
            if (s.account(id) == null) {
                throw new ForumServer.Fail("1", "用户不存在");
            }
            return login(s, r, r.ownAccount(id));
        });

        s.route("user/v1/user/myInfo", r -> ok(s.userJson(r.requireUser(), true)));

        // The user plus the centre's values: score, its label gold_type and the group's name.
        s.route("user/v1/user/myCenter", r -> {
            Account me = r.requireUser();
            JsonObject center = s.userJson(me, true);
            center.addProperty("score", String.valueOf(me.score));
            center.addProperty("gold_type", s.data().get("gold_type").getAsString());
            center.addProperty("group_name", s.group(me).get("name").getAsString());
            return ok(center);
        });

        // A user's home page (user_id; none: the current user's). A logged-in visitor other than
        // the owner is recorded in the owner's visitors.
        s.route("user/v1/user/userHome", r -> {
            Account viewer = r.user();
            Account a = r.userOrCurrent(r.param("user_id"));
            if (viewer != a && !mayView(a, viewer)) {
                throw new ForumServer.Fail("1", "对方设置了主页隐私，你无权查看");
            }
            if (viewer != null && viewer != a) {
                a.visitors.remove(viewer.userId);
                a.visitors.put(viewer.userId, System.currentTimeMillis());
            }
            return ok(s.userJson(a, a == viewer));
        });

        // birth (yyyy-MM-dd), sex (1|2), sign of user_id; a parameter not sent is left as it is.
        s.route("user/v1/user/updateUser", r -> {
            Account a = r.ownAccount(r.param("user_id"));
            String birth = r.param("birth");
            String sex = r.param("sex");
            if (birth != null && !birth.isEmpty() && !isDate(birth)) {
                throw new ForumServer.Fail("1", "生日格式不正确");
            }
            if (sex != null && !sex.equals("1") && !sex.equals("2")) {
                throw new ForumServer.Fail("1", "性别不正确");
            }
            if (birth != null) a.birth = birth.isEmpty() ? null : birth;
            if (sex != null) a.sex = sex;
            if (r.param("sign") != null) a.sign = r.param("sign");
            return ok(s.userJson(a, true));
        });

        // Multipart: user_id and the picture (part "image"); "data" is the new avatar's URL.
        s.route("user/v1/User/changUserHead", r -> {
            Account a = r.ownAccount(r.param("user_id"));
            a.head = s.keep(picture(r, "image"));
            return ok(a.head);
        });

        // Multipart: user_id and the picture (part "file"); "data" is the new background's URL.
        s.route("user/v1/User/changeHeadpic", r -> {
            Account a = r.ownAccount(r.param("user_id"));
            a.headpic = s.keep(picture(r, "file"));
            return ok(a.headpic);
        });
    }

    /** Answers the account's own User JSON and makes it the session's user. */
    static JsonObject login(ForumServer s, Request r, Account a) {
        r.startSession(a);
        return ok(s.userJson(a, true));
    }

    /** The answer to a request for an SMS code. */
    static JsonObject sent() {
        JsonObject answer = ok();
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /** Fails with 1005 when the phone is bound to an account other than a (null: to any account). */
    static void freePhone(ForumServer s, Account a, String phone) {
        Account owner = s.accountByPhone(phone);
        if (owner != null && owner != a) {
            throw new ForumServer.Fail("1005", "该手机号已绑定其它账号");
        }
    }

    private static JsonObject phoneLogin(ForumServer s, Request r) {
        String phone = phone(r);
        Account a = s.accountByPhone(phone);
        s.checkCode(phone, r.param("code"), true);
        if (a == null) {
            throw new ForumServer.Fail("1", "该手机号尚未注册");
        }
        return login(s, r, a);
    }

    private static JsonObject socialLogin(ForumServer s, Request r, String type, String unknown) {
        String openId = r.required("openid", "缺少第三方账号信息");
        Account a = social(s, type, openId);
        if (a == null) {
            throw new ForumServer.Fail("1007", unknown);
        }
        return login(s, r, a);
    }

    /** The account linked to the WeChat (wx) or QQ (qq) openid, or null. */
    static Account social(ForumServer s, String type, String openId) {
        for (Account a : s.accounts()) {
            if (openId.equals("wx".equals(type) ? a.wxOpenid : "qq".equals(type) ? a.qqOpenid : null)) {
                return a;
            }
        }
        return null;
    }

    /** Whether another user (null: nobody logged in) may see a's home page, as a.privacy says. */
    private static boolean mayView(Account a, Account viewer) {
        boolean fan = viewer != null && viewer.follows.contains(a.userId);
        boolean followed = viewer != null && a.follows.contains(viewer.userId);
        switch (a.privacy) {
            case 2: return false;
            case 3: return fan;
            case 4: return followed;
            case 5: return fan && followed;
            default: return true;
        }
    }

    private static String phone(Request r) {
        String phone = r.required("phone", "请输入手机号");
        if (!phone.matches("\\d{5,15}")) {
            throw new ForumServer.Fail("1", "请输入正确的手机号");
        }
        return phone;
    }

    private static ForumServer.Upload picture(Request r, String part) {
        ForumServer.Upload upload = r.upload(part);
        if (upload == null || upload.bytes.length == 0) {
            throw new ForumServer.Fail("1", "请选择图片");
        }
        return upload;
    }

    private static boolean isDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(s);
            return s.matches("\\d{4}-\\d{2}-\\d{2}");
        } catch (ParseException e) {
            return false;
        }
    }
}
