/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: one button of the chat
 * screen's reply bar.
 */
package com.alibaba.mobileim.aop.model;

import android.view.View;

public class ReplyBarItem {
    private int itemId;
    private String itemLabel;
    private int itemImageRes;
    private View.OnClickListener onClickListener;

    /** Also the button's view id. */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemImageRes(int itemImageRes) {
        this.itemImageRes = itemImageRes;
    }

    public int getItemImageRes() {
        return itemImageRes;
    }

    public void setOnClicklistener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClicklistener() {
        return onClickListener;
    }
}
