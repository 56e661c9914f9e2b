/*
 * Shows a paged list of blacklisted users, twenty per request, built on LTBaseListActivity. This
 * class supplies the adapter, the page request and the completion handler. Each row is drawn by
 * BlackUserViewBinder, which receives this screen's refresh tag. A refresh event carrying that tag
 * triggers the refresh layout's automatic refresh.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l4_clean.adapter.multi_type.user.BlackUserViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//黑名单列表
@Route(path = "/dh/blackUser")
public class BlackListActivity extends LTBaseListActivity<User> {

    /**
     * New per instance, so only refresh events raised with this screen's tag are acted on.
     */
    private final String refreshTag = UUID.randomUUID().toString();

    private final Items items = new Items();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "黑名单";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        // Uses the items field as its list; loadDataComplete refills that same instance in place.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(User.class, new BlackUserViewBinder(refreshTag));
        return adapter;
    }

    @Override
    protected void initPtr() {
        super.initPtr();
        // Keeps the refresh layout from reacting while the finger moves horizontally.
        getRefreshLayout().disableWhenHorizontalMove(true);
    }

    @Override
    public Observable<? extends IPageModel<User>> loadData(Map<String, Object> map, int curPage) {
        // The filter map and page number go straight to the request with a fixed page size of 20,
        // and handlePageResult is given curPage as well.
        return API.getInstance(ApiService.class)
                .blacks(map, curPage, 20)
                .compose(RxHelper.handlePageResult(curPage));
    }

    @Override
    public void loadDataComplete(List<User> datas) {
        // Refilled from the presenter's list rather than from datas.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventModel.RefreshEvent event) {
        if (TextUtils.equals(event.tag, refreshTag)) {
            getRefreshLayout().autoRefresh();
        }
    }
}
