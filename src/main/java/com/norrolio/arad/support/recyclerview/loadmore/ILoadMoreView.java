package com.norrolio.arad.support.recyclerview.loadmore;

import com.norrolio.arad.base.BaseView;

import java.util.List;

/**
 * Shows a list that loads page after page.
 */
public interface ILoadMoreView<T> extends BaseView {

    /**
     * A page came; beans are its rows (the presenter's getList() holds all rows so far).
     */
    void loadDataComplete(List<T> beans);

    /**
     * A load of the first page starts.
     */
    void contentLoading();

    /**
     * A load ended and the list has rows.
     */
    void contentLoadingComplete();

    /**
     * A load failed.
     */
    void contentLoadingError();

    /**
     * A load ended and the list has no rows.
     */
    void contentLoadingEmpty();
}
