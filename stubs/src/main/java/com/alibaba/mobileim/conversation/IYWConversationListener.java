/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: told (on the main thread)
 * whenever an account's conversations change: a message sent or received, read, cleared or deleted.
 */
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}
