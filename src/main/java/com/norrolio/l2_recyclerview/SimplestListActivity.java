package com.norrolio.l2_recyclerview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.support.recyclerview.adapter.EndlessRecyclerOnScrollListener;
import com.norrolio.arad.support.recyclerview.adapter.LoadMoreAdapterWrapper;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreModel;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreView;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.norrolio.l4_clean.R;

import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A toolbar screen showing a paged list: pull to refresh reloads page 1, scrolling to the end
 * loads the next page, and an empty or failed first load shows the empty view. The subclass
 * loads the pages (loadData) and shows them (loadDataComplete, with mPresenter.getList() holding
 * every row so far); the first page loads once onCreate is done.
 * <p>
 * The default layout has the list (l2_recycler_view) inside the refresh layout
 * (l2_refresh_layout) and the empty view (arad_loading_empty); a layout of the subclass may
 * have them too, or its own found by findRecyclerView / findRefreshLayout.
 */
public abstract class SimplestListActivity<B>
        extends ToolBarActivity<LoadMorePresenterImpl<B, ILoadMoreView<B>, ILoadMoreModel<B>>, ILoadMoreModel<B>>
        implements ILoadMoreView<B>, ILoadMoreModel<B> {

    private RecyclerView mRecyclerView;
    private PtrFrameLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter<?> mAdapter;
    private LoadMoreAdapterWrapper mLoadMoreAdapter;
    private Map<String, Object> mParams;
    private View mEmptyView;
    private View mRetryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mRecyclerView = findRecyclerView();
        mRefreshLayout = findRefreshLayout();
        mEmptyView = findViewById(R.id.arad_loading_empty);
        mRetryButton = findViewById(R.id.empty_button);

        mParams = provideParams();
        mModel = this;
        mPresenter = new LoadMorePresenterImpl<>();
        mPresenter.setVM(this, this);
        mPresenter.initLoadDataParams(mParams);

        mLayoutManager = provideLayoutManager();
        mAdapter = provideAdapter();
        mLoadMoreAdapter = new LoadMoreAdapterWrapper(this, mAdapter, mPresenter);
        mLoadMoreAdapter.setOnRetryListener(v -> {
            if (mPresenter.hasMoreResults()) {
                mPresenter.loadDataNext();
            } else {
                mPresenter.loadDataFirst();
            }
            mLoadMoreAdapter.notifyLoadMoreStateChanged();
        });
        setOnRetryListener(v -> {
            contentLoadingComplete();
            mPresenter.loadDataFirst();
        });
        initList();
        initPtr();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.loadDataFirst();
    }

    protected int getLayoutId() {
        return R.layout.l2_simplest_list;
    }

    protected RecyclerView findRecyclerView() {
        return findViewById(R.id.l2_recycler_view);
    }

    protected PtrFrameLayout findRefreshLayout() {
        return findViewById(R.id.l2_refresh_layout);
    }

    protected RecyclerView.LayoutManager provideLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * @return the adapter of the rows (the footer is added around it)
     */
    protected abstract RecyclerView.Adapter<?> provideAdapter();

    /**
     * @return the request parameters, handed to every loadData (see getRequestParams)
     */
    protected ArrayMap<String, Object> provideParams() {
        return new ArrayMap<>();
    }

    /**
     * Puts the layout manager and the adapter on the list and loads the next page when it is
     * scrolled to its end.
     */
    protected void initList() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        if (mLayoutManager instanceof LinearLayoutManager) {
            mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager, mPresenter) {
                @Override
                public void onLoadMore() {
                    // not from inside the scroll or layout pass that asked
                    mRecyclerView.post(() -> mPresenter.loadDataNext());
                }
            });
        }
    }

    /**
     * Pulling the refresh layout (if any) reloads page 1.
     */
    protected void initPtr() {
        if (mRefreshLayout == null) {
            return;
        }
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.addPtrUIHandler(header);
        mRefreshLayout.setPtrHandler(new RecyclerViewPtrHandler(mRecyclerView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadDataFirst();
            }
        });
    }

    /**
     * The pull header shows the load.
     */
    @Override
    public void contentLoading() {
    }

    @Override
    public void contentLoadingComplete() {
        setEmptyViewShown(false, false);
        loadingEnded();
    }

    @Override
    public void contentLoadingEmpty() {
        setEmptyViewShown(true, false);
        loadingEnded();
    }

    /**
     * With no rows the empty view offers to retry; otherwise the rows stay and the footer tells.
     */
    @Override
    public void contentLoadingError() {
        if (mAdapter.getItemCount() == 0) {
            setEmptyViewShown(true, true);
        }
        loadingEnded();
    }

    private void setEmptyViewShown(boolean shown, boolean retry) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (shown && mRetryButton != null) {
            mRetryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
        }
    }

    private void loadingEnded() {
        PtrFrameLayout refreshLayout = getRefreshLayout();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        mLoadMoreAdapter.notifyLoadMoreStateChanged();
    }

    /**
     * The empty view's button (empty_button) calls this; by default it reloads page 1.
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(listener);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public PtrFrameLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * @return the adapter of the rows (without the footer)
     */
    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    /**
     * @return the map handed to loadData; a change applies from the next load on
     */
    public Map<String, Object> getRequestParams() {
        return mParams;
    }
}
