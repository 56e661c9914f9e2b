/*
 * Holds the route path strings that ARouter navigation and UrlDistributor use to pick screens,
 * plus WHITE_LIST, which a static block fills once when the class loads. LoginInterceptor checks
 * each navigation's path against WHITE_LIST. A path found there opens without a logged-in user,
 * and any other path requires one.
 */
package com.norrolio.l3_common.router;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RouterPath {

    public static final String LOGIN = "/dh/loginWithId";
    public static final String WX_BIND = "/dh/wxBind";
    public static final String QQ_BIND = "/dh/qqBind";
    public static final String PHONE_LOGIN = "/dh/phoneLogin";
    public static final String PHONE_TO_BIND = "/dh/phoneToBind";
    public static final String REGISTER = "/dh/registerPhone";
    public static final String CHAT = "/dh/chat";
    public static final String CHANGE_PWD = "/dh/change_pwd";
    public static final String USER_EDIT = "/dh/useredit";// 编辑个人信息
    public static final String SETTINGS = "/dh/setting"; // 设置
    public static final String FRIEND_STATE = "/dh/friendState";// 动态
    public static final String ADD_POST = "/dh/showPost";// 发表
    public static final String USER_CIRCLE_LIST = "/dh/showAllCircle"; // 全部圈子
    public static final String USER_HOME_PAGE = "/dh/userHome"; // 用户中心
    public static final String USER_COLLECT = "/dh/userCollect";//收藏
    public static final String RECENT_VISITOR = "/dh/recentVisitor";// 最近访问
    public static final String FOLLOW_LIST = "/dh/followlist"; // 关注列表
    public static final String FANS_LIST = "/dh/fanslist";// 粉丝列表
    public static final String ACC_MSG = "/dh/acc_mag";// 账号管理
    public static final String SYSTEM_MESSAGE = "/dh/systemMessage";
    public static final String BUSINESS_CARD = "/dh/businessCard";
    public static final String USER_CENTER = "/dh/user_center";
    public static final String BLACK_USER = "/dh/blackUser";
    public static final String PUSH_HISTORY = "/dh/pushHistory";// 推送历史
    public static final String APPLY_FRIEND = "/dh/applyFriend";// 申请好友
    public static final String CHAT_APPLY = "/dh/chatApply";// 申请聊天接口
    public static final String FOOTPRINT = "/dh/locus";// 用户足迹
    public static final String NEARBY_PEOPLE = "/dh/nearbyPeople";// 附近的人
    public static final String AT_USER = "/dh/at_user";// at用户
    public static final String QR_CODE = "/dh/qr_code";// 二维码
    public static final String SEARCH ="/dh/search";//搜索
    public static final String FIND_USER = "/dh/findUser";//搜索用户
    public static final String ALL_TOOLS = "/dh/allTools";//所有小工具
    public static final String FORUM_THREAD_LIST = "/dh/forumThreadList";// 版块的帖子列表
    public static final String FORUM_DETAIL = "/dh/forumDetail";
    public static final String SYS_REMIND = "/dh/sysRemind";
    public static final String FORUM_FANS_LIST = "/dh/forumFansList";

    /**
     * These routes use a longer "/mag/user/v1/..." prefix instead of "/dh/", so a caller must
     * match the full string exactly.
     */
    public static final String USER_WALLET = "/mag/user/v1/user/wallet";//用户钱包
    public static final String USER_LEVEL = "/mag/user/v1/user/level";//用户积分等级
    public static final String USER_SCORE_VIEW = "/mag/user/v1/user/scoreview";//用户积分概览
    public static final String USER_TASK = "/mag/user/v1/user/task";//用户积分任务

    /**
     * UrlDistributor navigates here with a "url" string extra whenever a link should be shown as a
     * web page and no WebView was supplied.
     */
    public static final String WEB = "/app/web";

    public static final String PAY_DIALOG = "/app/payDialog";
    public static final String SHARE_BOARD = "/app/shareBoard";

    /**
     * Membership is an exact string match on Postcard.getPath(), so a path that differs only by
     * case or a trailing slash is not whitelisted.
     */
    public static final Set<String> WHITE_LIST = new HashSet<>();

    static {
        // These eight routes stay reachable without a user id, so login, registration, phone
        // binding and password change cannot end up redirecting back to login.
        WHITE_LIST.addAll(Arrays.asList(LOGIN,  PHONE_LOGIN, CHANGE_PWD, REGISTER, WEB, FORUM_THREAD_LIST,FOOTPRINT,PHONE_TO_BIND));
    }

}
