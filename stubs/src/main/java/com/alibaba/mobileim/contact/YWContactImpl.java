/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: a contact of the in-process
 * service. No profile source exists here, so its name is its user id and it has no avatar.
 */
package com.alibaba.mobileim.contact;

public class YWContactImpl implements IYWContact {
    private final String userId;
    private final String appKey;

    public YWContactImpl(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getShowName() {
        return userId;
    }

    @Override
    public String getAvatarPath() {
        return null;
    }
}
