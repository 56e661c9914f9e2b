package com.norrolio.arad.support.recyclerview.loadmore;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.error.AradException;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.listview.ILoadMoreListener;
import com.norrolio.arad.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Drives a paged list: the model loads pages (from 1) with the list's parameters, the presenter
 * keeps every row loaded so far and tells the view how each load ended.
 * <p>
 * A first-page load replaces the rows and cancels any load still running; the next page is
 * loaded only while pages are left and nothing is loading.
 */
public class LoadMorePresenterImpl<B, V extends ILoadMoreView<B>, M extends ILoadMoreModel<B>>
        extends BasePresenter<V, M> implements ILoadMoreListener {

    private final List<B> list = new ArrayList<>();
    private Map<String, Object> params = new ArrayMap<>();
    private int currentPage;
    private int totalPage;
    private boolean loading;
    private boolean error;
    private Disposable request;

    /**
     * @param params the map handed to every loadData; later changes to it apply to later loads
     */
    public void initLoadDataParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * @return all rows loaded so far
     */
    public List<B> getList() {
        return list;
    }

    public void loadDataFirst() {
        load(1);
    }

    public void loadDataNext() {
        if (!loading && hasMoreResults()) {
            load(currentPage + 1);
        }
    }

    @Override
    public boolean hasMoreResults() {
        return currentPage < totalPage;
    }

    @Override
    public boolean hasError() {
        return error;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private void load(final int page) {
        if (request != null) {
            request.dispose();
        }
        loading = true;
        error = false;
        if (page == 1) {
            mView.contentLoading();
        }
        mModel.loadData(params, page).subscribe(new Observer<IPageModel<B>>() {
            @Override
            public void onSubscribe(Disposable d) {
                request = d;
                mRxManage.add(d);
            }

            @Override
            public void onNext(IPageModel<B> pageModel) {
                List<B> rows = pageModel.getDataList() != null ? pageModel.getDataList() : new ArrayList<>();
                if (page == 1) {
                    list.clear();
                }
                list.addAll(rows);
                currentPage = page;
                totalPage = pageModel.getTotalPage();
                loading = false;
                mView.loadDataComplete(rows);
                ended();
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                error = true;
                if (e instanceof AradException && !TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showShort(e.getMessage());
                }
                // the server's own message; other failures show as the error state alone
                mView.contentLoadingError();
            }

            @Override
            public void onComplete() {
                // a model that completes without a page ends the load all the same
                if (loading) {
                    loading = false;
                    ended();
                }
            }
        });
    }

    private void ended() {
        if (list.isEmpty()) {
            mView.contentLoadingEmpty();
        } else {
            mView.contentLoadingComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loading = false;
    }
}
