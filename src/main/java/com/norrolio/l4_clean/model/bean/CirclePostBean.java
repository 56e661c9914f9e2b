/*
 * Data holder read through getters, except is_applaud, which setIs_applaud lets the screen change
 * in place; applaud_count and applauds have no setter, so they stay as loaded. The nested
 * CommentListBean holds one entry of comment_list, naming its author and, when it is a reply, the
 * user answered.
 */
package com.norrolio.l4_clean.model.bean;

import com.norrolio.l3_common.model.bean.User;

import java.util.List;

/**
 * One thread as a forum's list shows it: author, HTML content, pictures, applauds and the first
 * comments.
 */
public class CirclePostBean {

    private String id;
    private User user;
    private String create_time_str;
    private String content;
    private List<ImageBean> pics_arr;
    private boolean is_applaud;
    private List<User> applauds;
    private int applaud_count;
    /**
     * Entries of CommentListBean; has_more_comment and comment_total_count are separate values and
     * are not derived from this list's size.
     */
    private List<CommentListBean> comment_list;
    private boolean has_more_comment;
    private int comment_total_count;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public String getContent() {
        return content;
    }

    public List<ImageBean> getPics_arr() {
        return pics_arr;
    }

    public boolean isIs_applaud() {
        return is_applaud;
    }

    /**
     * The only mutator of the bean: changing it leaves applaud_count and applauds untouched.
     */
    public void setIs_applaud(boolean is_applaud) {
        this.is_applaud = is_applaud;
    }

    public List<User> getApplauds() {
        return applauds;
    }

    public int getApplaud_count() {
        return applaud_count;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public boolean isHas_more_comment() {
        return has_more_comment;
    }

    public int getComment_total_count() {
        return comment_total_count;
    }

    /**
     * reply_id and reply_name are read together with is_reply; when is_reply is false they carry
     * no meaning for the row.
     */
    public static class CommentListBean {
        private String user_id;
        private String name;
        /**
         * true: the comment answers reply_id / reply_name
         */
        private boolean is_reply;
        private String reply_id;
        private String reply_name;
        private String content;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_reply() {
            return is_reply;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getReply_name() {
            return reply_name;
        }

        public String getContent() {
            return content;
        }
    }
}
