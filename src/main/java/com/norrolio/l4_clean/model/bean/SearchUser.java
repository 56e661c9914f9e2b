package com.norrolio.l4_clean.model.bean;

/**
 * A row of the find-people screens: a user (user_id, user_name, user_head from the server), or,
 * with isUser false, an entry row showing imageResId and user_name that opens the route link.
 */
public class SearchUser {

    private String user_id;
    private String user_name;
    private String user_head;

    public int imageResId;
    public boolean isUser = true;
    public String link;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head() {
        return user_head;
    }
}
