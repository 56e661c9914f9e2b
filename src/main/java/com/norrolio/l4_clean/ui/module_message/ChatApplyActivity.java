/*
 * Lists friend applications as a paged list screen on the route /dh/chatApply. loadData fetches
 * the applications from the API, and the base list activity delivers each result to
 * loadDataComplete. That method then rebuilds the adapter's items from the presenter's list.
 * initList and initPtr extend the base setup with row dividers and a horizontal-move setting on
 * the refresh layout.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.FriendApplyViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.FriendApplyBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/chatApply")
public class ChatApplyActivity extends LTBaseListActivity<FriendApplyBean> {

    /**
     * Backing list shared with the MultiTypeAdapter; loadDataComplete refills this same instance
     * in place, so the adapter must keep pointing at it.
     */
    private final Items items = new Items();

    @Override
    public String setupToolBarTitle() {
        return "聊天申请";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(FriendApplyBean.class, new FriendApplyViewBinder());
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<FriendApplyBean>> loadData(Map<String, Object> params, int pageIndex) {
        // The request takes no filter or page arguments, so params is ignored and pageIndex only
        // reaches the page handling in handlePageResult.
        return API.getInstance(L4ApiService.class).listFriendApply()
                .compose(RxHelper.handlePageResult(pageIndex, true));
    }

    @Override
    public void loadDataComplete(List<FriendApplyBean> beans) {
        // Ignores the beans argument and copies the presenter's whole list, so the rows always
        // mirror the presenter's state after each load.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initList() {
        super.initList();
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.lineColor)
                .build());
    }

    @Override
    protected void initPtr() {
        super.initPtr();
        // Calls super first so the base refresh layout exists before this extra setting is applied
        // to it.
        getRefreshLayout().disableWhenHorizontalMove(true);
    }
}
