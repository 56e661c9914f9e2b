/*
 * Reports a crop's outcome: either the failure cause or the Uri of the cropped image.
 */
package com.jaltatec.cropiwa.image;

import android.net.Uri;

public interface CropIwaListener {
    void onCropFailed(Throwable e);

    void onCropSuccess(Uri croppedUri);
}
