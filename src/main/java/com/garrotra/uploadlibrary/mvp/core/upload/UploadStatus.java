/*
 * Source-retained IntDef that limits annotated ints to the three status codes below; it is checked
 * at build time only and leaves nothing at runtime.
 */
package com.garrotra.uploadlibrary.mvp.core.upload;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({UploadStatus.STATUS_OK, UploadStatus.STATUS_ERROR, UploadStatus.STATUS_CANCEL})
@Retention(RetentionPolicy.SOURCE)
public @interface UploadStatus {
    // Success is zero; error and cancel are negative.
    int STATUS_OK = 0;
    int STATUS_ERROR = -1;
    int STATUS_CANCEL = -2;
}
