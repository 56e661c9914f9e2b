package com.norrolio.arad.support.listview;

/**
 * The state of a list that loads page after page.
 */
public interface ILoadMoreListener {

    /**
     * @return pages are left to load
     */
    boolean hasMoreResults();

    /**
     * @return the last load failed
     */
    boolean hasError();

    /**
     * @return a load is running
     */
    boolean isLoading();
}
