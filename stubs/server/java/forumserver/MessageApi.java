package forumserver;

import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.okList;
import static forumserver.ForumServer.okPage;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The message tab: its counts, find people (friends, search, follows, fans), chat applications,
 * nearby people, recent visitors, system notifications and blocking a user from the chat.
 *
 * <p>Stored shapes: Account.notifications {"content", "create_time" (seconds)}, handed out once by
 * notifyList; Account.friendApplies {"user_id" (the applicant), "apply_message"}.
 * UserNotifyIndex's friend_last_post_time is what the app shows on its 最近访客 row: the visits to
 * the account's home page since it last fetched its visitors.
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register(ForumServer s) {
        // user id -> when the account last fetched its visitors (ms)
        Map<String, Long> visitorsSeen = new HashMap<>();

        s.route("user/v1/UserNotify/UserNotifyIndex", r -> {
            Account me = r.requireUser();
            long seen = visitorsSeen.getOrDefault(me.userId, 0L);
            int visits = 0;
            for (long time : me.visitors.values()) {
                if (time > seen) visits++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("friend_last_post_time", visits);
            data.addProperty("system_notify_count", me.notifications.size());
            return ok(data);
        });

        s.route("user/v1/UserNotify/notifyList", r -> {
            Account me = r.requireUser();
            JsonObject answer = okPage(new ArrayList<>(me.notifications), 1, 0);
            me.notifications.clear();
            return answer;
        });

        // Counts of the current user's follows, fans and friends (both follow), and the friends.
        s.route("user/v1/UserNotify/searchIndex", r -> {
            Account me = r.requireUser();
            List<JsonObject> friends = new ArrayList<>();
            for (Account a : fans(s, me)) {
                if (me.follows.contains(a.userId)) friends.add(ForumServer.userRow(a));
            }
            JsonObject answer = okPage(friends, r);
            answer.addProperty("follow_count", me.follows.size());
            answer.addProperty("fans_count", fans(s, me).size());
            answer.addProperty("friend_count", friends.size());
            return answer;
        });

        // Users (not the current one) whose name contains name; without a name, none.
        s.route("user/v1/User/userSearch", r -> {
            Account me = r.requireUser();
            String name = r.param("name", "");
            List<JsonObject> found = new ArrayList<>();
            for (Account a : s.accounts()) {
                if (a != me && !name.isEmpty() && a.name.contains(name)) found.add(ForumServer.userRow(a));
            }
            return okPage(found, r);
        });

        // Follows / fans of user_id (none: the current user), narrowed by name when sent.
        s.route("user/v1/UserNotify/MyFollowsList", r -> {
            Account a = r.userOrCurrent(r.param("user_id"));
            List<Account> follows = new ArrayList<>();
            for (String id : a.follows) {
                follows.add(s.account(id));
            }
            return okPage(users(s, follows, r.param("name", "")), r);
        });

        s.route("user/v1/UserNotify/myFansList", r -> okPage(users(s, fans(s, r.userOrCurrent(r.param("user_id"))), r.param("name", "")), r));

        s.route("user/v1/UserRelation/listFriendApply", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject apply : r.requireUser().friendApplies) {
                Account a = s.account(apply.get("user_id").getAsString());
                JsonObject row = ForumServer.userRow(a);
                row.add("apply_message", apply.get("apply_message"));
                list.add(row);
            }
            return okList(list);
        });

        // Stores the caller's place (lat, lng) and lists the other located users, nearest first,
        // of sex 1 or 2 (0: all).
        s.route("user/v1/UserNotify/userNearbyList", r -> {
            Account me = r.requireUser();
            double lat = Double.parseDouble(r.param("lat", "0"));
            double lng = Double.parseDouble(r.param("lng", "0"));
            if (lat == 0 && lng == 0) {
                throw new ForumServer.Fail("1", "无法获取您的位置");
            }
            me.located = true;
            me.lat = lat;
            me.lng = lng;
            String sex = r.param("sex", "0");
            List<Account> near = new ArrayList<>();
            for (Account a : s.accounts()) {
                if (a != me && a.located && ("0".equals(sex) || sex.equals(a.sex))) near.add(a);
            }
            near.sort(Comparator.comparingDouble(a -> distance(me, a)));
            List<JsonObject> list = new ArrayList<>();
            for (Account a : near) {
                JsonObject u = s.userJson(a, false);
                double m = distance(me, a);
                u.addProperty("distance_info", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000));
                list.add(u);
            }
            return okPage(list, r);
        });

        // The visitors of the current user's home page, the latest first.
        s.route("user/v1/User/listUserVisitor", r -> {
            Account me = r.requireUser();
            visitorsSeen.put(me.userId, System.currentTimeMillis());
            List<JsonObject> list = s.usersJson(me.visitors.keySet(), false);
            Collections.reverse(list);
            return okList(list);
        });

        s.route("user/v1/user/blackAdd", r -> {
            Account me = r.requireUser();
            String id = r.required("black_id", "缺少用户ID");
            if (s.account(id) == null || id.equals(me.userId)) {
                throw new ForumServer.Fail("1", "用户不存在");
            }
            me.blacks.add(id);
            return ok();
        });
    }

    static List<Account> fans(ForumServer s, Account a) {
        List<Account> fans = new ArrayList<>();
        for (Account other : s.accounts()) {
            if (other.follows.contains(a.userId)) fans.add(other);
        }
        return fans;
    }

    private static List<JsonObject> users(ForumServer s, List<Account> accounts, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (Account a : accounts) {
            if (a.name.contains(name)) list.add(s.userJson(a, false));
        }
        return list;
    }

    /** Great-circle distance in metres. */
    private static double distance(Account a, Account b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
