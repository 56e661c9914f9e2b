package forumserver;

import com.google.gson.JsonObject;

/**
 * Files attached to threads and replies: POST circle/v1/Forum/attachmentUpload, multipart part "file"
 * (a picture or a video). The answer's "data": {"aid", "url"} for a picture; for a video
 * {"video_aid", "pic_aid", "url"}, pic_aid being a still the server makes for it.
 */
class AttachmentApi {

    static void register(ForumServer s) {
        s.route("circle/v1/Forum/attachmentUpload", r -> {
            r.requireUser();
            ForumServer.Upload file = r.upload("file");
            if (file == null) {
                throw new ForumServer.Fail("1", "没有文件");
            }
            String url = s.keep(file);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            if (file.contentType != null && file.contentType.startsWith("video/")) {
                String still = s.keep(new ForumServer.Upload("still.png", "image/png", Png.solid(64, 0xff444444)));
                data.addProperty("video_aid", s.forum.attach(url));
                data.addProperty("pic_aid", s.forum.attach(still));
            } else {
                data.addProperty("aid", s.forum.attach(url));
            }
            return ForumServer.ok(data);
        });
    }
}
