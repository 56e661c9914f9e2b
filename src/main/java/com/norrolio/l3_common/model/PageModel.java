/*
 * Fields are public and set directly by RxHelper. dataList starts empty, so a page without rows
 * still gives a list.
 */
package com.norrolio.l3_common.model;

import com.norrolio.arad.http.IPageModel;

import java.util.ArrayList;
import java.util.List;

public class PageModel<T> implements IPageModel<T> {

    public int currentPage;

    public int totalPage;

    public List<T> dataList = new ArrayList<>();

    @Override
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }
}
