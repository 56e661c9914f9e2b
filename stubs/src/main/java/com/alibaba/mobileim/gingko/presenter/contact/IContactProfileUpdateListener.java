/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: told when contact profiles
 * change.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContactProfileUpdateListener {
    void onProfileUpdate();

    void onProfileUpdate(String userId, String appKey);
}
