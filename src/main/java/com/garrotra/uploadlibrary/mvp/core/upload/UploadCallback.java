/*
 * Contract for one upload: it supplies request parameters as an Observable, lets the implementer
 * modify the source before sending, then uploads the source with those parameters and emits the
 * result.
 */
package com.garrotra.uploadlibrary.mvp.core.upload;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import java.util.Map;

public interface UploadCallback<T, S> {

    /**
     * 获取http构造所需要的参数
     */
    @NonNull
    Observable<Map<String, Object>> getPreUploadParams();

    /**
     * 上传到服务器前的操作,修改原始数据
     */
    void doOnPreUpload(@NonNull T s);

    /**
     * 上传
     *
     * @param preUploadParams 预处理UploadFiles时的请求参数
     * @param sources         上传文件的源文件，一般是File
     */
    @NonNull
    Observable<S> onUpload(T sources, Map<String, Object> preUploadParams);
}
