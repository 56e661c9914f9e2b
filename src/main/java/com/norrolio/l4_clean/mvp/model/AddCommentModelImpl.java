/*
 * Model for attachment uploads: getPreUploadParams emits one empty map, doOnPreUpload does
 * nothing, and onUpload sends each file as one multipart form part to the forum's attachment
 * endpoint, passes the answer through RxHelper.handleJsonResult and keeps only its data object.
 */
package com.norrolio.l4_clean.mvp.model;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l4_clean.mvp.contract.AddCommentContract;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads each picture as an attachment; emits the answer's "data" ({aid, url}).
 */
public class AddCommentModelImpl implements AddCommentContract.Model {

    @NonNull
    @Override
    public Observable<Map<String, Object>> getPreUploadParams() {
        // No parameters are needed before uploading, so a single empty map is emitted and the
        // upload can start at once.
        return Observable.just(Collections.emptyMap());
    }

    @Override
    public void doOnPreUpload(@NonNull AlbumFile s) {
    }

    @NonNull
    @Override
    public Observable<JsonObject> onUpload(AlbumFile source, Map<String, Object> preUploadParams) {
        // The file is read from the AlbumFile's path.
        File file = new File(source.getPath());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(source.getMimeType() == null ? "image/*" : source.getMimeType()), file))
                .build();
        // Only the data object is emitted, so callers read aid and url from it directly.
        return API.getInstance(ApiService.class)
                .multiPost("circle/v1/Forum/attachmentUpload", body)
                .compose(RxHelper.handleJsonResult(false))
                .map(result -> result.getAsJsonObject("data"));
    }
}
