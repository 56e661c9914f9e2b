package com.norrolio.l4_clean.mvp.contract;

import com.garrotra.uploadlibrary.mvp.core.upload.UploadCallback;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadPresenter;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadView;
import com.google.gson.JsonObject;
import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BaseView;
import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;
import com.yanzhenjie.album.AlbumFile;

/**
 * A new thread: the forum's thread types are loaded, each picture or video is uploaded as an
 * attachment (its answer carries "aid", or "pic_aid" and "video_aid").
 */
public interface AddPostContract {

    interface View extends BaseView, UploadView<AlbumFile, JsonObject> {
        void onLoadCategoryInfoSuccess(AddColumnInfoBean info);
    }

    interface Model extends BaseModel, UploadCallback<AlbumFile, JsonObject> {
    }

    abstract class Presenter extends UploadPresenter<View, Model, AlbumFile, JsonObject> {
        public abstract void loadCategoryInfo(String fid);
    }
}
