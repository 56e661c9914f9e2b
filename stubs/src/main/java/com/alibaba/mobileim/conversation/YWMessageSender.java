/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: sends messages into a
 * conversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWMessageSender {
    private final YWConversation conversation;

    YWMessageSender(YWConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Delivers the message to both sides at once (the timeout is never reached in-process). The
     * callback gets onSuccess(message), or onError when the sending account is not logged in.
     */
    public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
        ChatStore.get().send(conversation, message, callback);
    }
}
