/*
 * Lists the users who visited the current account, under the route /dh/recentVisitor. loadData
 * requests listUserVisitor from L4ApiService and passes the result through
 * RxHelper.handlePageResult for the requested page. The base list activity then calls
 * loadDataComplete, which copies the presenter's list into items. NearbyUserViewBinder draws each
 * User row, and initList adds a divider between rows.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.NearbyUserViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 最近访客
 */
@Route(path = "/dh/recentVisitor")
public class RecentVisitorActivity extends LTBaseListActivity<User> {
    private final Items items = new Items();

    @Override
    public String setupToolBarTitle() {
        return "最近访客";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(view -> onBackPressed());
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // This registration is required, because a MultiTypeAdapter cannot bind an item whose
        // class has no binder.
        adapter.register(User.class, new NearbyUserViewBinder());
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<User>> loadData(Map<String, Object> map, int pageIndex) {
        return API.getInstance(L4ApiService.class).listUserVisitor()
                .compose(RxHelper.handlePageResult(pageIndex, true));
    }

    @Override
    public void loadDataComplete(List<User> data) {
        // Cleared and refilled in place from mPresenter.getList(), since items is the list the
        // adapter was built on.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initList() {
        // Runs the base setup first, then adds a divider whose thickness and colour come from the
        // lineSize and lineColor resources.
        super.initList();
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.lineColor)
                .build());
    }
}
