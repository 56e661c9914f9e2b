package forumserver;

import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.okPage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "mine" pages: a user's circles, privacy settings, the black list, collections, the main
 * account's sub-accounts (list, pin, delete), and the User JSON's counts.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(ForumServer s) {
        s.countUser("circleNumber", a -> a.circles.size());
        s.countUser("showTopicNumber", a -> (int) s.forum.posts.stream().filter(p -> a.userId.equals(p.userId)).count());
        s.countUser("fans_count", a -> MessageApi.fans(s, a).size());
        s.countUser("follow_count", a -> a.follows.size());

        // The circles user_id (none: the current user) joined, with the link that opens each, paged;
        // "count" is how many in all.
        s.route("user/v1/user/userCircle", r -> {
            Account a = r.userOrCurrent(r.param("user_id"));
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement c : s.data().getAsJsonArray("circles")) {
                JsonObject circle = c.getAsJsonObject();
                if (a.circles.contains(circle.get("id").getAsString())) {
                    JsonObject row = CircleApi.pick(circle, "id", "name", "icon_tburl");
                    row.addProperty("link", CircleApi.link(circle));
                    list.add(row);
                }
            }
            JsonObject answer = okPage(list, r);
            answer.addProperty("count", list.size());
            return answer;
        });

        // Who may see the home page: 1 all, 2 only me, 3 fans, 4 those I follow, 5 both ways.
        s.route("user/v1/user/homePageSetting", r -> {
            int type = r.intParam("type", 0);
            if (type < 1 || type > 5) {
                throw new ForumServer.Fail("1", "设置不正确");
            }
            r.requireUser().privacy = type;
            return ok();
        });

        // 1: others may start a chat, -1: not.
        s.route("user/v1/user/privacyChatSetting", r -> {
            int type = r.intParam("type", 0);
            if (type != 1 && type != -1) {
                throw new ForumServer.Fail("1", "设置不正确");
            }
            r.requireUser().isChat = type;
            return ok();
        });

        s.route("user/v1/User/blacks", r -> okPage(s.usersJson(r.requireUser().blacks, false), r));

        s.route("user/v1/User/blackDelete", r -> {
            if (!r.requireUser().blacks.remove(r.param("black_id", ""))) {
                throw new ForumServer.Fail("1", "该用户不在黑名单中");
            }
            return ok();
        });

        // The latest collected first.
        s.route("user/v1/User/userCollectList", r -> {
            List<JsonObject> list = new ArrayList<>(r.requireUser().collections);
            Collections.reverse(list);
            return okPage(list, r);
        });

        // token: the main account's. Its sub-accounts, pinned first.
        s.route("user/v1/User/listAccount", r -> ForumServer.okList(s.usersJson(r.tokenAccount("token").children, true)));

        s.route("user/v1/User/delAccount", r -> {
            r.tokenAccount("token").children.remove(child(r));
            return ok();
        });

        s.route("user/v1/User/toTopAccount", r -> {
            Account main = r.tokenAccount("token");
            main.children.remove(child(r));
            main.children.add(0, r.param("user_id"));
            return ok();
        });
    }

    /** The request's user_id, which must be one of the main account's sub-accounts. */
    private static String child(Request r) {
        String id = r.param("user_id", "");
        if (!r.tokenAccount("token").children.contains(id)) {
            throw new ForumServer.Fail("403", "无权操作该账号");
        }
        return id;
    }
}
