/*
 * Shows a friend-state list screen on the route /dh/friendState whose data source always yields
 * one empty page. loadData builds that page locally without a network call. loadDataComplete
 * copies the presenter's list into the adapter's items, which leaves the list empty.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.PageModel;
import com.norrolio.l4_clean.base.LTBaseListActivity;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/friendState")
public class FriendStateActivity extends LTBaseListActivity<Object> {

    private final Items items = new Items();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public String setupToolBarTitle() {
        return "好友状态";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        // No binders are registered, so any non-empty data would need one registered here for each
        // item class.
        return new MultiTypeAdapter(items);
    }

    @Override
    public Observable<? extends IPageModel<Object>> loadData(Map<String, Object> params, int pageIndex) {
        return Observable.create(e -> {
            // totalPage 1 with currentPage set to the requested index, so page 1 is reported as
            // the last page.
            PageModel<Object> pageModel = new PageModel<>();
            pageModel.currentPage = pageIndex;
            pageModel.totalPage = 1;
            pageModel.dataList = Collections.emptyList();
            e.onNext(pageModel);
            e.onComplete();
        });
    }

    @Override
    public void loadDataComplete(List<Object> beans) {
        // Copies the presenter's list rather than the beans argument, as the other list screens
        // here do.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }
}
