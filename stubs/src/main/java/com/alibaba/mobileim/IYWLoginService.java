/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: logs an account into the
 * in-process chat service and out again.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
