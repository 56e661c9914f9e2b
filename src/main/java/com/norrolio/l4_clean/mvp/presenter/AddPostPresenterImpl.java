/*
 * Loads the column information for a forum id that the post-editing screen needs, and hands it to
 * the view. RxHelper.handleResult turns the response into an AddColumnInfoBean. The subscription
 * is added to mRxManage so it is disposed together with the presenter.
 */
package com.norrolio.l4_clean.mvp.presenter;

import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;
import com.norrolio.l4_clean.mvp.contract.AddPostContract;

import io.reactivex.disposables.Disposable;

public class AddPostPresenterImpl extends AddPostContract.Presenter {

    @Override
    public void loadCategoryInfo(String fid) {
        mView.showProgress();
        API.getInstance(L4ApiService.class)
                .threadAddColumnInfo(fid)
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<AddColumnInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(AddColumnInfoBean addColumnInfoBean) {
                        mView.hideProgress();
                        mView.onLoadCategoryInfoSuccess(addColumnInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideProgress();
                        // Unlike a success, a failure is not passed to the view: it only hides the
                        // progress indicator and shows the error message through CommonUtil.
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }
}
