/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the places advice classes
 * can be bound to.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    /** The chat screen: title (IMChattingPageUI) and message list and reply bar (IMChattingPageOperateion). */
    CHATTING_FRAGMENT_POINTCUT
}
