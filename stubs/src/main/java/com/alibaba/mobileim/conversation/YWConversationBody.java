/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: who a conversation is with.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
