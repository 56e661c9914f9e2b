package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the forum's users wrote: threads with their replies and applauds, the files attached to them,
 * and the reports sent. The circles and forums themselves come from the data file ("circles").
 */
public class Forum {

    /** One thread of a forum. */
    public static class Post {
        public int tid;
        public String fid;
        public String circleId;
        public String userId;
        public String title;
        /** The content sections as the app sends them: [{"type":"text","content":..},{"type":"img","list":[aid]},..]. */
        public String content;
        public String typeId;
        public long createTime;
        /** URLs of the thread's pictures, in order. */
        public final List<String> pics = new ArrayList<>();
        /** User ids mentioned with @. */
        public final List<String> users = new ArrayList<>();
        public boolean essence;
        public boolean top;
        /** User ids that applauded, in order. */
        public final Set<String> applauds = new LinkedHashSet<>();
        public final List<Reply> replies = new ArrayList<>();
    }

    /** One reply to a thread (replyId: the reply it answers, or null). */
    public static class Reply {
        public int id;
        public int tid;
        public String userId;
        public String replyId;
        public String content;
        public final List<String> pics = new ArrayList<>();
        public final List<String> users = new ArrayList<>();
        public long createTime;
    }

    public final List<Post> posts = new ArrayList<>();

    /** Attachment id -> URL of the kept file. */
    public final Map<String, String> attachments = new LinkedHashMap<>();

    /** Reports sent: who, the type, its value and the text. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    private int lastTid;
    private int lastReplyId;

    public synchronized Post newPost() {
        Post post = new Post();
        post.tid = ++lastTid;
        post.createTime = System.currentTimeMillis();
        posts.add(post);
        return post;
    }

    public synchronized Reply newReply(Post post) {
        Reply reply = new Reply();
        reply.id = ++lastReplyId;
        reply.tid = post.tid;
        reply.createTime = System.currentTimeMillis();
        post.replies.add(reply);
        return reply;
    }

    /** The thread; fails when there is none. */
    public synchronized Post post(int tid) {
        for (Post post : posts) {
            if (post.tid == tid) return post;
        }
        throw new ForumServer.Fail("1", "帖子不存在");
    }

    /** The URL of the attachment; fails when there is none. */
    public synchronized String attachment(String aid) {
        String url = attachments.get(aid);
        if (url == null) {
            throw new ForumServer.Fail("1", "附件不存在");
        }
        return url;
    }

    /** Keeps an attachment's URL and answers its new id. */
    public synchronized String attach(String url) {
        String aid = String.valueOf(attachments.size() + 1);
        attachments.put(aid, url);
        return aid;
    }
}
