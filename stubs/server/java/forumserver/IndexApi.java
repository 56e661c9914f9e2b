package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The search page the app's search screen shows: index/v1/index/search?keywords= lists the threads
 * whose title or text contains the keywords, each linking to its thread.
 */
final class IndexApi {

    private IndexApi() {
    }

    static void register(ForumServer s) {
        s.route("index/v1/index/search", r -> {
            String keywords = r.param("keywords", "").trim();
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>搜索</title></head><body><ul>");
            int found = 0;
            for (Forum.Post post : s.forum.posts) {
                String title = post.title == null ? "" : post.title;
                if (!keywords.isEmpty() && (title.contains(keywords) || text(post.content).contains(keywords))) {
                    html.append("<li><a href=\"").append(CircleApi.link(post)).append("\">").append(CircleApi.escape(title)).append("</a></li>");
                    found++;
                }
            }
            html.append("</ul><p>").append(found == 0 ? "没有找到与“" + CircleApi.escape(keywords) + "”相关的帖子" : "共 " + found + " 条结果")
                    .append("</p></body></html>");
            return ForumServer.page(html.toString());
        });
    }

    /** The text sections of a thread's content ([{"type":"text","content":..},..]). */
    private static String text(String content) {
        if (content == null) return "";
        StringBuilder text = new StringBuilder();
        for (JsonElement section : JsonParser.parseString(content).getAsJsonArray()) {
            JsonObject o = section.getAsJsonObject();
            if ("text".equals(o.get("type").getAsString())) text.append(o.get("content").getAsString()).append('\n');
        }
        return text.toString();
    }
}
