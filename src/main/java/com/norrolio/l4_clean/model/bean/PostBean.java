/*
 * Models one feed item whose data may arrive in several shapes, so many getters fall back between
 * alternative fields. Pictures come either as pics_arr or as a raw JSON pics array. getPics_arr
 * builds the list from pics once and caches it, and getImageInfos builds viewer entries from that
 * list and caches them too. These caches, and the from string, are filled on first read, so
 * setting their source fields afterward does not change what they return.
 */
package com.norrolio.l4_clean.model.bean;

import android.text.TextUtils;

import com.norrolio.l3_common.model.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面内的item数据
 */

public class PostBean {

    public final static String TYPE_NORMAL = "normal";
    public final static String TYPE_FLOW = "flow";
    public final static String TYPE_WEIBO = "weibo";
    public final static String TYPE_TOP = "top";
    public final static String TYPE_FRIENDS = "friends";

    /**
     * Public and mutable, starting as TYPE_NORMAL. Nothing in this class reads it.
     */
    public String type = TYPE_NORMAL;

    private int id;

    private int pics_count;


    private String publish_time_str;
    private String style_type;
    private int pic_type;

    private List<ImageBean> pics_arr;
    /**
     * Lazily built cache for getImageInfos. setPics_arr does not clear it.
     */
    private List<ImageInfo> imageInfos;
    private String fid;
    private String sortid;
    private String typeid;
    private String dateline;
    private String lastpost;
    private String user_head;
    private String user_id;
    private String user_name;
    private String subject;
    private String special;
    private String title;
    private String link;
    private String click;
    private List<String> iconsrc;
    // 帖子数目
    private String reply_count;
    private String create_time_str;
    private String create_time;
    private String last_reply_time;
    private Object label;
    /**
     * Raw JSON, read only by getPics_arr and only while pics_arr is null.
     */
    private JsonElement pics;
    private int is_top;
    private int applaud_count;
    private boolean is_applaud;
    private User user;
    private ShareDataBean share_info;
    private String tid;
    private String group_ico_src;
    private String comment_count;
    private String video_url;

    private String type_info;
    private String forum_name;

    private long publish_time;

    private String from;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        // Returns an empty string instead of null, so callers can put it straight into text.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPic_type() {
        return pic_type;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public String getFrom() {
        // Built once from the user name and click joined by a space, then cached. For example,
        // name "u1" and click "12" give "u1 12". When both are missing the result is a single
        // space.
        if (from == null) {
            from = getUser_name() + " " + getClick();
        }

        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPublish_time_str() {
        // Picks the first non-null of publish_time_str, lastpost and create_time_str. It still
        // returns null when all three are null.
        return publish_time_str != null ? publish_time_str : (lastpost != null ? lastpost : create_time_str);
    }

    public void setPublish_time_str(String publish_time_str) {
        this.publish_time_str = publish_time_str;
    }

    public Object getLabel() {
        return label;
    }

    public void setLabel(Object label) {
        this.label = label;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<ImageBean> getPics_arr() {

        // Runs only while pics_arr was never set or deserialized. It then becomes a new list
        // filled from pics, and later calls return that same list.
        if (pics_arr == null) {
            pics_arr = new ArrayList<>();

            // Only JSON objects inside a JSON array are used. Other elements are skipped, and any
            // other pics shape leaves the list empty.
            if (pics != null && pics.isJsonArray()) {
                JsonArray array = pics.getAsJsonArray();
                for (JsonElement element : array) {
                    if (element.isJsonObject()) {
                        JsonObject obj = element.getAsJsonObject();
                        ImageBean imageBean = new ImageBean();
                        // Only tburl is copied, so beans built here have a null url. getImageInfos
                        // then falls back to the thumbnail for the big image.
                        if (obj.has("tburl")) {
                            imageBean.setTburl(obj.get("tburl").getAsString());
                        }
                        pics_arr.add(imageBean);

                    }
                }
            }
        }

        return pics_arr;
    }

    public List<ImageInfo> getImageInfos() {

        if (imageInfos == null) {
            imageInfos = new ArrayList<>();
            // Goes through getPics_arr, so the picture list is built from pics first if needed.
            List<ImageBean> imageBeans = getPics_arr();
            for (ImageBean bean : imageBeans) {
                ImageInfo info = new ImageInfo();
                // An empty or missing full URL falls back to the thumbnail. Both getters have
                // already prefixed relative paths with the host.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    info.bigImageUrl = bean.getTburl();
                } else {
                    info.bigImageUrl = bean.getUrl();
                }
                info.thumbnailUrl = bean.getTburl();
                imageInfos.add(info);
            }
        }

        return imageInfos;
    }

    public void setPics_arr(List<ImageBean> pics_arr) {
        // Replaces the list directly. An imageInfos cache built earlier keeps its old entries.
        this.pics_arr = pics_arr;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        // Prefers the flat user_name, then the nested user's name. It returns "" only when
        // user_name and user are both null.
        return user_name != null ? user_name : (user != null ? user.getName() : "");
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head() {
        // Same fallback order as getUser_name, using the head fields.
        return user_head != null ? user_head : (user != null ? user.getHead() : "");
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getClick() {
        return click == null ? "" : click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getReply_count() {
        // Treats an empty or "0" reply_count as missing and falls back to comment_count, then to
        // "0". For example, reply_count "0" with comment_count "5" gives "5", and both empty gives
        // "0".
        return !TextUtils.isEmpty(reply_count) && !"0".equals(reply_count) ? reply_count : (!TextUtils.isEmpty(comment_count) ? comment_count : "0");
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLast_reply_time() {
        return last_reply_time;
    }

    public void setLast_reply_time(String last_reply_time) {
        this.last_reply_time = last_reply_time;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getGroup_ico_src() {
        return group_ico_src;
    }

    public void setGroup_ico_src(String group_ico_src) {
        this.group_ico_src = group_ico_src;
    }

    public JsonElement getPics() {
        return pics;
    }

    public void setPics(JsonElement pics) {
        this.pics = pics;
    }

    public List<String> getIconsrc() {
        return iconsrc;
    }

    public void setIconsrc(List<String> iconsrc) {
        this.iconsrc = iconsrc;
    }

    public ShareDataBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareDataBean share_info) {
        this.share_info = share_info;
    }

    public int getApplaud_count() {
        return applaud_count;
    }

    public void setApplaud_count(int applaud_count) {
        this.applaud_count = applaud_count;
    }

    public boolean isIs_applaud() {
        return is_applaud;
    }

    public void setIs_applaud(boolean is_applaud) {
        this.is_applaud = is_applaud;
    }


    public String getStyle_type() {
        return style_type;
    }

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    public int getPics_count() {
        return pics_count;
    }

    public void setPics_count(int pics_count) {
        this.pics_count = pics_count;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }
}
