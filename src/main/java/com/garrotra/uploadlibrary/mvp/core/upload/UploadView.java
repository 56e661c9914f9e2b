package com.garrotra.uploadlibrary.mvp.core.upload;

import java.util.List;

/**
 * The view side of UploadPresenter. Every call comes on the main thread.
 */
public interface UploadView<T, S> {

    /**
     * 开始上传
     */
    void beforeUpload(T source);

    void onUploadInProgress(T source, double percent);

    void onUploadFailed(T source, Throwable throwable);

    void onUploadSuccess(T source, S result);

    /**
     * 当前所有上传任务都结束时调用
     *
     * @param complete 上传成功的任务
     * @param failed   上传失败的源
     */
    void onUploadComplete(List<UploadResponse<T, S>> complete, List<T> failed);
}
