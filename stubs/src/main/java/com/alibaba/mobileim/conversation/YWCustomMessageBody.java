/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a custom message's body: the
 * app puts JSON in its content and may give it a summary.
 */
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {
}
