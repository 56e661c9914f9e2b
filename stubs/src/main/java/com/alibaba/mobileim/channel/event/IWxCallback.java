/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the answer to an IM request
 * (login, logout, send).
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
