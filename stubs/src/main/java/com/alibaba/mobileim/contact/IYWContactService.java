/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: looks up contact profiles.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;

public interface IYWContactService {
    IYWContact getContactProfileInfo(String userId, String appKey);

    void addProfileUpdateListener(IContactProfileUpdateListener listener);

    void removeProfileUpdateListener(IContactProfileUpdateListener listener);
}
