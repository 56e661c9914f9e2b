/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a video message's body
 * (the in-process service sends none).
 */
package com.alibaba.mobileim.conversation;

public class YWVideoMessageBody extends YWMessageBody {
}
