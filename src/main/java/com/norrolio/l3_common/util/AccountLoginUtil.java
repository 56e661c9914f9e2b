package com.norrolio.l3_common.util;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.duohuo.net.SimpleCookieJar;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.HttpModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.APIManager;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.im.IMHelper;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Owns the login state. The current user lives in AppHolder; the main account (the one logged in
 * with its own password, which owns the sub-accounts) is kept in the preferences under
 * main_user_token / main_user_name / main_user_head / main_user_user_id: its token goes with every
 * request in the User-Agent (APIManager) and lists the sub-accounts (AccountManageActivity). The
 * current user is also the one logged in to IM.
 */
public class AccountLoginUtil {

    private static final String MAIN_USER_TOKEN = "main_user_token";
    private static final String MAIN_USER_NAME = "main_user_name";
    private static final String MAIN_USER_HEAD = "main_user_head";
    private static final String MAIN_USER_USER_ID = "main_user_user_id";

    public static boolean isLogin() {
        return !TextUtils.isEmpty(AppHolder.getInstance().user.getUser_id());
    }

    public static boolean isCurrentUser(String userId) {
        return isLogin() && TextUtils.equals(userId, AppHolder.getInstance().user.getUser_id());
    }

    /**
     * @param jumpToLogin open the login screen when nobody is logged in
     * @return whether a user is logged in
     */
    public static boolean ensureLogin(boolean jumpToLogin) {
        if (isLogin()) {
            return true;
        }
        if (jumpToLogin) {
            ARouter.getInstance().build(RouterPath.LOGIN).navigation(ActivityHelper.getContext());
        }
        return false;
    }

    /**
     * Account and password, or phone and code (a phone with a code also binds the phone).
     *
     * @param addSubAccount the account joins the main account as a sub-account instead of
     *                      replacing it
     */
    public static Observable<User> login(String account, String password, String phone, String code, boolean addSubAccount) {
        return login(API.getInstance(ApiService.class).login(account, password, phone, code), addSubAccount);
    }

    /**
     * Logs in as the user a login request answers (phoneLogin, wxLogin, qqLogin).
     */
    public static Observable<User> login(Observable<HttpModel<User>> request, boolean addSubAccount) {
        return request.compose(RxHelper.handleResult())
                .flatMap(user -> onLogin(user, addSubAccount));
    }

    /**
     * Logs in again as a user already known here (the saved user at start).
     */
    public static Observable<User> loginWithId(String userId) {
        return API.getInstance(ApiService.class)
                .getUserInfo(userId)
                .compose(RxHelper.<User>handleResult())
                .map(user -> {
                    setUser(user, isMainUser(user));
                    return user;
                });
    }

    /**
     * Switches to one of the main account's sub-accounts, or back to the main account.
     */
    public static Observable<User> childLogin(String mainToken, String userId) {
        return API.getInstance(ApiService.class)
                .childAccountLogin(mainToken, userId)
                .compose(RxHelper.<User>handleResult())
                .map(user -> {
                    setUser(user, isMainUser(user));
                    return user;
                });
    }

    /**
     * Registers and logs the new user in.
     *
     * @param type        "wx" or "qq" for a sign-up with a social account, which the server then
     *                    links to the new user through accessToken and openId
     */
    public static Observable<User> register(Map<String, Object> params, boolean addSubAccount, String type, String accessToken, String openId) {
        if ("wx".equals(type) || "qq".equals(type)) {
            params.put("social_type", type);
            params.put("access_token", accessToken);
            params.put("open_id", openId);
        }
        return login(API.getInstance(ApiService.class).register(params), addSubAccount)
                .doOnNext(user -> Arad.bus.post(new EventModel.RegisterEvent()));
    }

    public static void logout() {
        AppHolder.getInstance().user = new User();
        AppHolder.getInstance().save();
        Arad.preferences.putString(MAIN_USER_TOKEN, null)
                .putString(MAIN_USER_NAME, null)
                .putString(MAIN_USER_HEAD, null)
                .putString(MAIN_USER_USER_ID, null)
                .flush();
        SimpleCookieJar.getInstance().clear();
        APIManager.userAgent = null;
        IMHelper.getInstance().logout().subscribe(new SimpleObserver<>());
        Arad.bus.post(new EventModel.LogoutEvent());
    }

    private static Observable<User> onLogin(User user, boolean addSubAccount) {
        String mainToken = Arad.preferences.getString(MAIN_USER_TOKEN);
        if (addSubAccount && !TextUtils.isEmpty(mainToken) && !TextUtils.equals(mainToken, user.getToken())) {
            return API.getInstance(ApiService.class)
                    .addChildAccount(mainToken, user.getToken())
                    .compose(RxHelper.handleJsonResult())
                    .map(json -> {
                        // The new sub-account becomes the current user; the main account stays.
                        setUser(user, false);
                        Arad.bus.post(new EventModel.AddSubAccountEvent());
                        return user;
                    });
        }
        setUser(user, true);
        return Observable.just(user);
    }

    private static boolean isMainUser(User user) {
        String mainUserId = Arad.preferences.getString(MAIN_USER_USER_ID);
        return TextUtils.isEmpty(mainUserId) || TextUtils.equals(mainUserId, user.getUser_id());
    }

    private static void setUser(User user, boolean isMain) {
        AppHolder.getInstance().user = user;
        AppHolder.getInstance().save();
        if (isMain) {
            Arad.preferences.putString(MAIN_USER_TOKEN, user.getToken())
                    .putString(MAIN_USER_NAME, user.getName())
                    .putString(MAIN_USER_HEAD, user.getHead())
                    .putString(MAIN_USER_USER_ID, user.getUser_id())
                    .flush();
        }
        APIManager.userAgent = null;
        // IM follows the current user: the previous account leaves it first.
        IMHelper.getInstance().logout()
                .onErrorReturnItem(true)
                .flatMap(loggedOut -> IMHelper.getInstance().login(IMHelper.getChatUserId(user.getUser_id()), user.getToken()))
                .subscribe(new SimpleObserver<>());
        Arad.bus.post(new EventModel.LoginEvent());
    }
}
