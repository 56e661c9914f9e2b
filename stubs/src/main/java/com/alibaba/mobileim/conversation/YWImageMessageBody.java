/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: an image message's body; its
 * content is the image's path or URL.
 */
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody extends YWMessageBody {

    YWImageMessageBody(String imagePath) {
        setContent(imagePath);
    }
}
