/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: one chat message: its sub
 * type (0 text, 1 image, 8 location, 66 custom), body, author and the time it was sent.
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final int subType;
    private final YWMessageBody body;
    String authorId;
    long time;

    YWMessage(int subType, YWMessageBody body) {
        this.subType = subType;
        this.body = body;
    }

    public int getSubType() {
        return subType;
    }

    public YWMessageBody getMessageBody() {
        return body;
    }

    /** The user id of the account that sent it; null until sent. */
    public String getAuthorId() {
        return authorId;
    }
}
