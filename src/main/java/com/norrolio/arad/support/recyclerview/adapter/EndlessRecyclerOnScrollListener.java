package com.norrolio.arad.support.recyclerview.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrolio.arad.support.listview.ILoadMoreListener;

/**
 * Asks for the next page (onLoadMore) once the last row is on screen, while pages are left and
 * nothing is loading. After a failed load only a real scroll asks again, so a failing page is
 * not requested over and over by layout passes.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final ILoadMoreListener listener;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, ILoadMoreListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener.isLoading() || !listener.hasMoreResults()) {
            return;
        }
        if (listener.hasError() && dx == 0 && dy == 0) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
