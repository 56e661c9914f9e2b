package com.norrolio.arad.support.recyclerview.loadmore;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.http.IPageModel;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Loads one page of a list.
 */
public interface ILoadMoreModel<T> extends BaseModel {

    /**
     * @param params    the list's request parameters
     * @param pageIndex the page, from 1
     */
    Observable<? extends IPageModel<T>> loadData(Map<String, Object> params, int pageIndex);
}
