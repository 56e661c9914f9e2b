/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a chat contact.
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();

    String getShowName();

    String getAvatarPath();
}
