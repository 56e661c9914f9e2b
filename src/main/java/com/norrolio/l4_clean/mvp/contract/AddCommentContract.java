/*
 * MVP contract for writing a reply: the View gets upload callbacks per AlbumFile with a JsonObject
 * answer plus the reply's success or failure, the Model is an UploadCallback with the same types,
 * and the Presenter extends UploadPresenter and adds addComment.
 */
package com.norrolio.l4_clean.mvp.contract;

import com.garrotra.uploadlibrary.mvp.core.upload.UploadCallback;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadPresenter;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadView;
import com.google.gson.JsonObject;
import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BaseView;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.yanzhenjie.album.AlbumFile;

import java.util.List;

/**
 * A reply with pictures: each picture is uploaded as an attachment (its answer carries "aid"),
 * then the reply is posted.
 */
public interface AddCommentContract {

    interface View extends BaseView, UploadView<AlbumFile, JsonObject> {
        void replySuccess(JsonObject result);

        void replyFailed(Throwable e);
    }

    interface Model extends BaseModel, UploadCallback<AlbumFile, JsonObject> {
    }

    abstract class Presenter extends UploadPresenter<View, Model, AlbumFile, JsonObject> {
        /**
         * picture lists the files to upload before posting; atUsers are the users mentioned in
         * content.
         */
        public abstract void addComment(String tid, String circleId, String replyId, String content,
                                        List<AlbumFile> picture, List<AtUser> atUsers);
    }
}
