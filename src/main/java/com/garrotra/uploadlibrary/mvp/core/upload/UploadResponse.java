/*
 * Holds one upload outcome: the source item, its result, an UploadStatus code and any error.
 */
package com.garrotra.uploadlibrary.mvp.core.upload;

public class UploadResponse<T, R> {

    public T source;

    public R result;

    /**
     * 这个跟上传到服务器返回的status不一样
     */
    public @UploadStatus
    int status;

    /**
     * Left out of toString, so a logged failure shows the status but not the cause.
     */
    public Throwable error;

    UploadResponse(T source, R result, @UploadStatus int status, Throwable throwable) {
        this.source = source;
        this.result = result;
        this.status = status;
        this.error = throwable;
    }

    /**
     * Leaves every field null and status 0, which equals STATUS_OK.
     */
    UploadResponse() {

    }

    @Override
    public String toString() {
        return "UploadResponse{" +
                "source=" + source +
                ", result=" + result +
                ", status=" + status +
                '}';
    }
}
