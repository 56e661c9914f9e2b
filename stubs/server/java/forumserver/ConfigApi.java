package forumserver;

import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.okList;
import static forumserver.ForumServer.okPage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the forum configures, served from the data file: index config, index page layout and
 * cities, ads by place, the update check, the tool catalogue and the info articles by category.
 */
final class ConfigApi {

    private ConfigApi() {
    }

    static void register(ForumServer s) {
        JsonObject data = s.data();

        s.route("index/v1/index/config", r -> ok(data.get("index_config")));

        // Both keys carry JSON text: the sections of the index page, and the cities (the app drops
        // the first city).
        s.route("index/v1/index/pages", r -> {
            JsonObject answer = ok();
            answer.addProperty("index_page", data.get("index_page").toString());
            answer.addProperty("index_fragment", data.get("cities").toString());
            return answer;
        });

        // The ads of the place whose end time (s) is still ahead.
        s.route("operative/v1/ad/listNotEndByPlace", r -> {
            String place = r.param("place", "");
            long now = System.currentTimeMillis() / 1000;
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement ad : data.getAsJsonArray("ads")) {
                JsonObject o = ad.getAsJsonObject();
                if (place.equals(o.get("place").getAsString()) && o.get("end_time").getAsLong() > now) {
                    list.add(o);
                }
            }
            return okList(list);
        });

        s.route("index/v1/index/checkForUpdate", r -> ok(data.get("update")));

        // "default": the tools a user has before choosing, in default_tools order; "all": the groups.
        s.route("config/v1/Tools/toolsAllGet", r -> {
            JsonArray groups = data.getAsJsonArray("tool_groups");
            JsonArray defaults = new JsonArray();
            for (JsonElement picId : data.getAsJsonArray("default_tools")) {
                for (JsonElement group : groups) {
                    for (JsonElement tool : group.getAsJsonObject().getAsJsonArray("items")) {
                        if (tool.getAsJsonObject().get("picId").equals(picId)) {
                            defaults.add(tool);
                        }
                    }
                }
            }
            JsonObject tools = new JsonObject();
            tools.add("default", defaults);
            tools.add("all", groups);
            return ok(tools);
        });

        // The stored articles of one category, paged.
        s.route("info/v1/info/infoListByCatId", r -> {
            String catId = r.param("cat_id", "");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement article : data.getAsJsonArray("info")) {
                if (catId.equals(article.getAsJsonObject().get("cat_id").getAsString())) {
                    list.add(article);
                }
            }
            return okPage(list, r);
        });
    }
}
