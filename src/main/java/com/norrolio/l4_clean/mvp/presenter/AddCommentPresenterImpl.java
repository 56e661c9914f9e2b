/*
 * Uploads the comment's pictures, joins the returned attachment ids into one comma-separated
 * string and posts the reply with them, then reports the outcome to the view. The reply request is
 * chained after the upload stream with flatMap, so it is sent only once that stream emits its list
 * of upload responses. The subscription is added to mRxManage so it can be disposed together with
 * the presenter.
 */
package com.norrolio.l4_clean.mvp.presenter;

import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.mvp.contract.AddCommentContract;
import com.google.gson.JsonObject;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadResponse;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class AddCommentPresenterImpl extends AddCommentContract.Presenter {

    @Override
    public void addComment(String tid, String circleId, String replyId, String content, List<AlbumFile> picture, List<AtUser> atUsers) {
        // Progress is hidden in both onNext and onError, so either outcome that reaches the
        // observer clears the indicator shown here.
        mView.showProgress();
        waitUploadComplete(picture).flatMap(new Function<List<UploadResponse<AlbumFile, JsonObject>>, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> apply(List<UploadResponse<AlbumFile, JsonObject>> uploadResponses) throws Exception {
                // Builds the id list in response order, with commas only between items; for
                // example, aids 11, 12 and 13 give "11,12,13". An empty response list appends
                // nothing.
                StringBuilder aid = new StringBuilder();
                for (int i = 0; i < uploadResponses.size(); i++) {
                    UploadResponse<AlbumFile, JsonObject> item = uploadResponses.get(i);
                    aid.append(item.result.get("aid").getAsString());
                    if (i != uploadResponses.size() - 1) {
                        aid.append(',');
                    }
                }
                return API.getInstance(L4ApiService.class).
                        replyAdd(tid, circleId, replyId, content, aid.toString())
                        .compose(RxHelper.handleJsonResult());
            }
        }).subscribe(new SimpleObserver<JsonObject>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mRxManage.add(d);
            }

            @Override
            public void onNext(JsonObject object) {
                mView.hideProgress();
                mView.replySuccess(object);
            }

            @Override
            public void onError(Throwable e) {
                mView.hideProgress();
                mView.replyFailed(e);
            }
        });
    }
}
