/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: advice for the chat screen's
 * reply bar and message list. A subclass bound with AdviceBinder overrides what it changes.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

public class IMChattingPageOperateion {
    protected final Pointcut pointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** The reply bar's items; given the screen's own items (none here), returns them unchanged. */
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> replyBarItemList) {
        return replyBarItemList;
    }

    /** A custom view type in [0, getCustomViewTypeCount()) for the message, or -1 for the plain row. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    /** True when the tap on the message is handled. */
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** The row of a message of a custom view type (convertView: a recycled row of that type, or null). */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }
}
