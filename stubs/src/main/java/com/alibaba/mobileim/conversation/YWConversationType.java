/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the kinds of conversation.
 * The in-process service holds one-to-one (P2P) conversations only.
 */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P,
    Tribe,
    SHOP
}
