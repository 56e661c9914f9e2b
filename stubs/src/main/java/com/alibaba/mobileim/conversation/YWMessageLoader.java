/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: reads and clears a
 * conversation's messages.
 */
package com.alibaba.mobileim.conversation;

import java.util.List;

public class YWMessageLoader {
    private final YWConversation conversation;

    YWMessageLoader(YWConversation conversation) {
        this.conversation = conversation;
    }

    /** The messages, oldest first. */
    public List<YWMessage> getMessageList() {
        return ChatStore.get().messages(conversation);
    }

    /** Clears this side's copy of the messages; the other side keeps its own. */
    public void deleteAllMessage() {
        ChatStore.get().clear(conversation, false);
    }
}
