/*
 * Unchecked exception that carries the list of upload sources it concerns.
 */
package com.garrotra.uploadlibrary.mvp.core.upload;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class UploadException extends RuntimeException {
    @NonNull
    private List sources;

    /**
     * Package-private, so only this package can raise it; the list is kept as given, not copied.
     */
    UploadException(@NonNull List sources) {
        this.sources = sources;
    }

    public List getSources() {
        return sources;
    }
}
