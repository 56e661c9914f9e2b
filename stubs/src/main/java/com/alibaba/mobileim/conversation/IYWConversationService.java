/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: an account's conversations.
 */
package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {
    /** Conversations with at least one message sent or received, the latest first. */
    List<YWConversation> getConversationList();

    int getAllUnreadCount();

    /** The conversation with that user, made (empty, not yet listed) if there is none. */
    YWConversation getConversationByUserId(String userId);

    /** Removes the conversation from the list with its messages. */
    void deleteConversation(YWConversation conversation);

    void addConversationListener(IYWConversationListener listener);

    void removeConversationListener(IYWConversationListener listener);
}
