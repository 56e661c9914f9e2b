/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: makes messages to send.
 */
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    static final int SUB_TYPE_TEXT = 0;
    static final int SUB_TYPE_IMAGE = 1;
    static final int SUB_TYPE_GEO = 8;
    static final int SUB_TYPE_CUSTOM = 66;

    public static YWMessage createTextMessage(String text) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(text);
        return new YWMessage(SUB_TYPE_TEXT, body);
    }

    public static YWMessage createImageMessage(String imagePath) {
        return new YWMessage(SUB_TYPE_IMAGE, new YWImageMessageBody(imagePath));
    }

    public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
        return new YWMessage(SUB_TYPE_GEO, new YWGeoMessageBody(latitude, longitude, address));
    }

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(SUB_TYPE_CUSTOM, body);
    }
}
