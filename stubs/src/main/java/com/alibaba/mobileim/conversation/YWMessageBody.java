/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the content of a message:
 * its text (or JSON for a custom message), a summary for lists, and extra data a reader may attach.
 */
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private String content;
    private String summary;
    private Object extraData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}
