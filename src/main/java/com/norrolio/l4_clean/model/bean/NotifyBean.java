package com.norrolio.l4_clean.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A system notification; also a row of the local store, kept per user (userId) and read newest
 * first (create_time, seconds).
 */
public class NotifyBean {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String userId;
    private String content;
    private long create_time;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
