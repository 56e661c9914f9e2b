/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: one account's one-to-one
 * conversation with a contact: that account's copy of the messages and its unread count.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    final String owner;
    final IYWContact contact;
    final List<YWMessage> messages = new ArrayList<>();
    int unreadCount;
    /** In the owner's conversation list: set by a message, cleared by deleteConversation. */
    boolean listed;

    private final YWP2PConversationBody body;
    private final YWMessageSender sender = new YWMessageSender(this);
    private final YWMessageLoader loader = new YWMessageLoader(this);

    YWConversation(String owner, IYWContact contact) {
        this.owner = owner;
        this.contact = contact;
        body = new YWP2PConversationBody(contact);
    }

    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    public YWConversationBody getConversationBody() {
        return body;
    }

    /** The contact's user id. */
    public String getConversationId() {
        return contact.getUserId();
    }

    public YWMessageSender getMessageSender() {
        return sender;
    }

    public YWMessageLoader getMessageLoader() {
        return loader;
    }

    public YWMessage getLastestMessage() {
        synchronized (ChatStore.get()) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The time of the latest message, 0 without messages. */
    public long getLatestTimeInMillisecond() {
        YWMessage latest = getLastestMessage();
        return latest == null ? 0 : latest.time;
    }

    public int getUnreadCount() {
        synchronized (ChatStore.get()) {
            return unreadCount;
        }
    }
}
