/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: advice for the chat screen's
 * title. A subclass bound with AdviceBinder overrides what it changes.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {
    protected final Pointcut pointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** True: the chat screen shows no title at all. */
    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The title view; null keeps the plain title (the contact's name). */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    /** Drawable for a contact without an avatar; 0 for none. */
    public int getDefaultHeadImageResId() {
        return 0;
    }
}
