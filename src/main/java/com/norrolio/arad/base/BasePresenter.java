package com.norrolio.arad.base;

import com.norrolio.arad.support.rxjava.RxManager;

/**
 * Presenter of a screen: holds its view and model, and the requests it started, which end with it.
 */
public abstract class BasePresenter<V, M> {

    public V mView;

    public M mModel;

    public RxManager mRxManage = new RxManager();

    public void setVM(V view, M model) {
        this.mView = view;
        this.mModel = model;
        onStart();
    }

    /**
     * Called once view and model are set.
     */
    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
