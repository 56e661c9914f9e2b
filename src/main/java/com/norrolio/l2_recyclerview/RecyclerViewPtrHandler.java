package com.norrolio.l2_recyclerview;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Lets a pull refresh start only when the list is scrolled to its top and, when an app bar is
 * given, that bar is fully expanded. Without a list, the refresh layout's content is checked.
 */
public abstract class RecyclerViewPtrHandler implements PtrHandler {

    private RecyclerView recyclerView;
    private boolean appBarExpanded = true;

    public RecyclerViewPtrHandler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerViewPtrHandler(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        this(recyclerView);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                appBarExpanded = verticalOffset == 0;
            }
        });
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (!appBarExpanded) {
            return false;
        }
        if (recyclerView == null) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
        return !recyclerView.canScrollVertically(-1);
    }
}
