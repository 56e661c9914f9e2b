package com.norrolio.l4_clean.model.bean;

/**
 * A friend (chat) application to the current user: who applied and the message sent with it.
 */
public class FriendApplyBean {

    private String user_id;
    private String user_name;
    private String user_head;
    private String apply_message;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getApply_message() {
        return apply_message;
    }
}
