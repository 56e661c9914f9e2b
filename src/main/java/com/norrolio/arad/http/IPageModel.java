package com.norrolio.arad.http;

import java.util.List;

/**
 * One page of a paged list: its rows and where it stands among the pages.
 */
public interface IPageModel<T> {

    List<T> getDataList();

    int getCurrentPage();

    int getTotalPage();
}
