package com.norrolio.l4_clean.model.bean;

/**
 * A fixed entry row of the message screens: icon, name, the route it opens and its unread count.
 */
public class MessageModule {

    public final String name;
    public final int iconRes;
    public final String link;
    private int messageCount;

    public MessageModule(String name, int iconRes, String link) {
        this.name = name;
        this.iconRes = iconRes;
        this.link = link;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
