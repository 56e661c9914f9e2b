package forumserver;

import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.okPage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The circle tab and the forums: my circles, friends' threads, the circle picker, a forum's page
 * (head, top threads, threads by type / essence / order), following a circle, applauding a thread,
 * and posting one. Circles and their forums ("children") come from the data file; a forum is
 * found by its fid, and its JSON carries its circle's id as "id".
 *
 * <p>Thread content as the app sends it: [{"type":"text","content"}, {"type":"img","list":[aid]},
 * {"type":"video","list":[{"pic_aid","video_aid"}]}]; the list shows the title and the text as
 * HTML, and the pictures (a video's still) as pics_arr.
 */
final class CircleApi {

    private static final int SHOWN_COMMENTS = 5;

    private CircleApi() {
    }

    static void register(ForumServer s) {
        // The circles the user joined, with the titles of their latest threads.
        s.route("circle/v1/circle/CircleIndex", r -> {
            Account me = r.requireUser();
            JsonArray list = new JsonArray();
            for (JsonElement c : s.data().getAsJsonArray("circles")) {
                JsonObject circle = c.getAsJsonObject();
                String id = circle.get("id").getAsString();
                if (!me.circles.contains(id)) continue;
                JsonObject item = pick(circle, "id", "type", "type_value", "name", "icon_tburl");
                List<Forum.Post> posts = posts(s, p -> id.equals(p.circleId));
                posts.sort(Comparator.comparingLong((Forum.Post p) -> p.createTime).reversed());
                JsonArray news = new JsonArray();
                for (Forum.Post post : posts.subList(0, Math.min(3, posts.size()))) {
                    JsonObject title = new JsonObject();
                    title.addProperty("title", post.title);
                    news.add(title);
                }
                item.add("new_content", news);
                item.addProperty("update_count", String.valueOf(today(posts)));
                item.addProperty("isjoined", true);
                item.addProperty("link", link(circle));
                list.add(item);
            }
            JsonObject answer = ok();
            answer.add("my_circle_list", list);
            return answer;
        });

        // type 2: the threads of the user's friends (both follow); else the user's own.
        s.route("user/v1/User/userActivityPage", r -> {
            Account a = r.ownAccount(r.param("user_id", ""));
            boolean friends = r.intParam("type", 0) == 2;
            List<Forum.Post> posts = posts(s, p -> friends
                    ? a.follows.contains(p.userId) && s.account(p.userId).follows.contains(a.userId)
                    : a.userId.equals(p.userId));
            posts.sort(Comparator.comparingLong((Forum.Post p) -> p.createTime).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (Forum.Post post : posts) {
                JsonObject item = ForumServer.userRow(s.account(post.userId));
                item.addProperty("id", post.tid);
                item.addProperty("tid", String.valueOf(post.tid));
                item.addProperty("fid", post.fid);
                item.addProperty("title", post.title);
                item.addProperty("link", link(post));
                item.addProperty("publish_time_str", time(post.createTime));
                item.add("pics_arr", pics(post));
                list.add(item);
            }
            return okPage(list, r);
        });

        // The circles of a group (the picker's left list).
        s.route("circle/v1/circle/circleList", r -> {
            String group = r.param("group_id", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : s.data().getAsJsonArray("circles")) {
                JsonObject circle = c.getAsJsonObject();
                if (!group.equals(circle.get("group_id").getAsString())) continue;
                list.add(pick(circle, "id", "name", "type", "type_value", "icon_tburl"));
            }
            return okPage(list, r);
        });

        // The forum and, as "children", the forums of its circle.
        s.route("circle/v1/forum/forumDetail", r -> {
            JsonObject forum = forumJson(s, r, r.param("fid"));
            JsonArray children = new JsonArray();
            for (JsonElement child : circleOf(s, forum.get("fid").getAsString()).getAsJsonArray("children")) {
                children.add(pick(child.getAsJsonObject(), "fid", "name", "type", "icon"));
            }
            forum.add("children", children);
            return ok(forum);
        });

        // The forum's head ("data") and its top threads, paged.
        s.route("circle/v1/Forum/forumViewv2", r -> {
            JsonObject forum = forumJson(s, r, r.param("fid"));
            String fid = forum.get("fid").getAsString();
            List<JsonObject> tops = new ArrayList<>();
            for (Forum.Post post : posts(s, p -> p.top && fid.equals(p.fid))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", post.tid);
                item.addProperty("title", post.title);
                item.addProperty("link", link(post));
                tops.add(item);
            }
            JsonObject answer = okPage(tops, r);
            answer.add("data", forum);
            return answer;
        });

        // The forum's threads: of a thread type (type_id), only essence ones (essence=1), ordered
        // by the last reply (order=lastpost, the default) or by posting time (dateline).
        s.route("circle/v1/show/contentNew", r -> {
            String fid = r.param("fid", "");
            forum(s, fid);
            String typeId = r.param("type_id", "");
            boolean essence = r.intParam("essence", 0) == 1;
            List<Forum.Post> posts = posts(s, p -> fid.equals(p.fid)
                    && (typeId.isEmpty() || typeId.equals(p.typeId)) && (!essence || p.essence));
            boolean byDate = "dateline".equals(r.param("order", "lastpost"));
            posts.sort(Comparator.comparingLong((Forum.Post p) -> byDate || p.replies.isEmpty()
                    ? p.createTime : p.replies.get(p.replies.size() - 1).createTime).reversed());
            Account me = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Forum.Post post : posts) {
                list.add(contentJson(s, post, me));
            }
            return okPage(list, r);
        });

        s.route("circle/v1/show/circleAttention", r -> {
            Account me = r.requireUser();
            String id = r.required("circle_id", "圈子不存在");
            if (circle(s, id) == null) {
                throw new ForumServer.Fail("1", "圈子不存在");
            }
            me.circles.add(id);
            return ok();
        });

        s.route("circle/v1/show/circleCancleAttention", r -> {
            r.requireUser().circles.remove(r.param("circle_id", ""));
            return ok();
        });

        s.route("circle/v1/show/contentAddApplaud", r -> {
            s.forum.post(r.intParam("content_id", 0)).applauds.add(r.requireUser().userId);
            return ok();
        });

        s.route("circle/v1/show/contentCancelApplaud", r -> {
            s.forum.post(r.intParam("content_id", 0)).applauds.remove(r.requireUser().userId);
            return ok();
        });

        // What a new thread of the forum may carry: its thread types, and whether one is required.
        s.route("circle/v1/Forum/threadAddColumnInfo", r -> {
            JsonObject threadTypes = forum(s, r.param("fid")).getAsJsonObject("threadtypes");
            JsonArray types = new JsonArray();
            for (String id : threadTypes.getAsJsonObject("types").keySet()) {
                JsonObject type = new JsonObject();
                type.addProperty("id", id);
                type.add("name", threadTypes.getAsJsonObject("types").get(id));
                types.add(type);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type_require", threadTypes.get("required").getAsInt() == 1);
            data.add("types", types);
            return ok(data);
        });

        // users: mentioned user ids "3,4,"; the answer's data: {"tid"}.
        s.route("circle/v1/Forum/threadAdd", r -> {
            Account me = r.requireUser();
            String fid = r.param("fid", "");
            JsonObject forum = forum(s, fid);
            String title = r.required("title", "请输入标题");
            String typeId = r.param("type_id", "");
            JsonObject types = forum.getAsJsonObject("threadtypes").getAsJsonObject("types");
            if (typeId.isEmpty() ? forum.getAsJsonObject("threadtypes").get("required").getAsInt() == 1 : !types.has(typeId)) {
                throw new ForumServer.Fail("1", "请选择主题类别");
            }
            List<String> pics = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (JsonElement e : ForumServer.GSON.fromJson(r.required("content", "请输入内容"), JsonArray.class)) {
                JsonObject section = e.getAsJsonObject();
                String type = section.get("type").getAsString();
                if ("text".equals(type)) {
                    text.append(section.get("content").getAsString());
                    continue;
                }
                for (JsonElement item : section.getAsJsonArray("list")) {
                    String aid = "video".equals(type) ? item.getAsJsonObject().get("pic_aid").getAsString() : item.getAsString();
                    pics.add(s.forum.attachment(aid));
                }
            }
            if (text.toString().trim().isEmpty() && pics.isEmpty()) {
                throw new ForumServer.Fail("1", "请输入内容");
            }
            Forum.Post post = s.forum.newPost();
            post.fid = fid;
            post.circleId = circleOf(s, fid).get("id").getAsString();
            post.userId = me.userId;
            post.title = title;
            post.content = r.param("content");
            post.typeId = typeId.isEmpty() ? null : typeId;
            post.pics.addAll(pics);
            post.users.addAll(r.userIds("users"));
            JsonObject data = new JsonObject();
            data.addProperty("tid", post.tid);
            return ok(data);
        });
    }

    private static List<Forum.Post> posts(ForumServer s, Predicate<Forum.Post> filter) {
        List<Forum.Post> list = new ArrayList<>();
        for (Forum.Post post : s.forum.posts) {
            if (filter.test(post)) list.add(post);
        }
        return list;
    }

    /** The app link that opens the circle's page. */
    static String link(JsonObject circle) {
        return "dazhongluntan://forumThreadList?circle_id=" + circle.get("id").getAsString() + "&fid=" + circle.get("type_value").getAsString();
    }

    /** A new object with the keys of from. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            picked.add(key, from.get(key));
        }
        return picked;
    }

    private static JsonObject circle(ForumServer s, String id) {
        for (JsonElement c : s.data().getAsJsonArray("circles")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject circleOf(ForumServer s, String fid) {
        for (JsonElement c : s.data().getAsJsonArray("circles")) {
            for (JsonElement f : c.getAsJsonObject().getAsJsonArray("children")) {
                if (f.getAsJsonObject().get("fid").getAsString().equals(fid)) return c.getAsJsonObject();
            }
        }
        throw new ForumServer.Fail("1", "版块不存在");
    }

    private static JsonObject forum(ForumServer s, String fid) {
        for (JsonElement f : circleOf(s, fid).getAsJsonArray("children")) {
            if (f.getAsJsonObject().get("fid").getAsString().equals(fid)) return f.getAsJsonObject();
        }
        throw new ForumServer.Fail("1", "版块不存在");
    }

    /**
     * The forum's head as the app reads it: the data file's forum plus its circle's id and
     * description, today's and all thread counts, the circle's fans and whether the user joined.
     */
    private static JsonObject forumJson(ForumServer s, Request r, String fid) {
        JsonObject circle = circleOf(s, fid);
        String id = circle.get("id").getAsString();
        JsonObject forum = forum(s, fid).deepCopy();
        List<Forum.Post> posts = posts(s, p -> fid.equals(p.fid));
        forum.addProperty("id", id);
        forum.add("des", circle.get("des"));
        forum.addProperty("post_today", today(posts));
        forum.addProperty("post_count", posts.size());
        forum.addProperty("fans_count", (int) s.accounts().stream().filter(a -> a.circles.contains(id)).count());
        Account me = r.user();
        forum.addProperty("isjoined", me != null && me.circles.contains(id));
        return forum;
    }

    private static JsonObject contentJson(ForumServer s, Forum.Post post, Account me) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(post.tid));
        item.add("user", s.userJson(s.account(post.userId), false));
        item.addProperty("create_time_str", time(post.createTime));
        StringBuilder html = new StringBuilder("<b>").append(escape(post.title)).append("</b>");
        for (JsonElement e : ForumServer.GSON.fromJson(post.content, JsonArray.class)) {
            JsonObject section = e.getAsJsonObject();
            if ("text".equals(section.get("type").getAsString()) && !section.get("content").getAsString().isEmpty()) {
                html.append("<br>").append(escape(section.get("content").getAsString()).replace("\n", "<br>"));
            }
        }
        item.addProperty("content", html.toString());
        item.add("pics_arr", pics(post));
        item.addProperty("is_applaud", me != null && post.applauds.contains(me.userId));
        item.add("applauds", ForumServer.GSON.toJsonTree(s.usersJson(post.applauds, false)));
        item.addProperty("applaud_count", post.applauds.size());
        JsonArray comments = new JsonArray();
        for (Forum.Reply reply : post.replies.subList(0, Math.min(SHOWN_COMMENTS, post.replies.size()))) {
            JsonObject comment = new JsonObject();
            comment.addProperty("user_id", reply.userId);
            comment.addProperty("name", s.account(reply.userId).name);
            comment.addProperty("content", reply.content);
            comment.addProperty("is_reply", reply.replyId != null);
            for (Forum.Reply answered : post.replies) {
                if (String.valueOf(answered.id).equals(reply.replyId)) {
                    comment.addProperty("reply_id", answered.userId);
                    comment.addProperty("reply_name", s.account(answered.userId).name);
                }
            }
            comments.add(comment);
        }
        item.add("comment_list", comments);
        item.addProperty("has_more_comment", post.replies.size() > SHOWN_COMMENTS);
        item.addProperty("comment_total_count", post.replies.size());
        return item;
    }

    private static JsonArray pics(Forum.Post post) {
        JsonArray pics = new JsonArray();
        for (String url : post.pics) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url);
            pic.addProperty("tburl", url);
            pics.add(pic);
        }
        return pics;
    }

    /** How many of the threads were posted since midnight. */
    private static int today(List<Forum.Post> posts) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        int count = 0;
        for (Forum.Post post : posts) {
            if (day.equals(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(post.createTime)))) count++;
        }
        return count;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    static String link(Forum.Post post) {
        return ForumServer.BASE + "circle/v1/forum/threadView?tid=" + post.tid;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
