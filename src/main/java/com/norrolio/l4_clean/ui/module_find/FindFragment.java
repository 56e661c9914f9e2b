/*
 * Shows a forum tab whose list starts with a grid of tool shortcuts and then a paged list of posts
 * from category 96. Each page arrival, tool download or tools/account event rebuilds the whole
 * item list from scratch: a spacer, the tools title, the logged-in user's locally stored tools or
 * else the server's default set, the activity label, then the presenter's posts. The default tools
 * are fetched in onViewCreated only while that set is still empty. The event bus subscription
 * lasts from onViewCreated to onDestroyView. A five-column grid gives each tool one cell and every
 * other row the full width.
 */
package com.norrolio.l4_clean.ui.module_find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.SpanUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.WeatherViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.Label;
import com.norrolio.l4_clean.adapter.multi_type.common.LabelViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.Space;
import com.norrolio.l4_clean.adapter.multi_type.common.SpaceViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.find.ActItemViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.find.ToolViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.find.ToolsTitle;
import com.norrolio.l4_clean.adapter.multi_type.find.ToolsTitleViewBinder;
import com.norrolio.l4_clean.base.LTBaseListFragment;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.norrolio.l4_clean.model.bean.ToolBean;
import com.norrolio.l4_clean.model.bean.WeatherBean;
import com.norrolio.l4_clean.support.IntPredicate;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这个是发现fragment
 */
public class FindFragment extends LTBaseListFragment<PostBean> {

    /**
     * Backing list of the adapter; it is changed in place and never replaced, so the adapter built
     * in provideAdapter always sees the current rows.
     */
    private final Items items = new Items();
    /**
     * Filled from the server's "default" array by loadTools, and shown when no user id is set or
     * the user has no tools stored locally.
     */
    private final List<ToolBean> defaultTools = new ArrayList<>();
    /**
     * Built once per fragment instance and reused on every rebuild of items.
     */
    private final Label actLabel = getActLabel();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTools();
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, since every handler rebuilds the adapter's rows.
        Arad.bus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Arad.bus.unregister(this);
    }

    @Override
    public void contentLoadingEmpty() {
        // An empty result goes to the base class's completion handler instead of its empty
        // handler, so the screen is treated as loaded even with no posts.
        super.contentLoadingComplete();
    }

    @Override
    public String setupToolBarTitle() {
        return "大众论坛";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return true;
    }


    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        // Every class that is ever added to items has a binder here: spacer, tool, tools title,
        // weather, label and post rows.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Space.class, new SpaceViewBinder());
        adapter.register(ToolBean.class, new ToolViewBinder());
        adapter.register(ToolsTitle.class, new ToolsTitleViewBinder());
        adapter.register(WeatherBean.class, new WeatherViewBinder());
        adapter.register(Label.class, new LabelViewBinder());
        adapter.register(PostBean.class, new ActItemViewBinder());
        return adapter;
    }


    @Override
    protected RecyclerView.LayoutManager provideLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Five columns: a ToolBean takes one cell, so tools wrap five to a row, while
                // every other row spans all five, as does any position outside items, such as an
                // extra footer row. For example, seven tools fill one full row and two cells of
                // the next.
                return (ArraysUtil.indexIn(items, position) && items.get(position) instanceof ToolBean) ? 1 : layoutManager.getSpanCount();
            }
        });
        return layoutManager;
    }


    @Override
    protected ArrayMap<String, Object> provideParams() {
        ArrayMap<String, Object> params = super.provideParams();
        // Adds the fixed post category to the base class's parameters; loadData sends them with
        // each page request.
        params.put("cat_id", 96);
        return params;
    }


    @Override
    public Observable<? extends IPageModel<PostBean>> loadData(Map<String, Object> params, int pageIndex) {
        // Requests pages of 20 posts for the given page index.
        return API.getInstance(L4ApiService.class)
                .getInfoListByCatId(params, pageIndex, 20)
                .compose(RxHelper.handlePageResult(pageIndex));
    }


    @Override
    public void loadDataComplete(List<PostBean> beans) {
        // The beans argument is not read: rows are rebuilt from the local tool store and
        // mPresenter.getList(), which is why the tool and event callbacks can pass an empty list.
        items.clear();
        items.add(Space.withHeight(SizeUtils.dp2px(10)).setColor(getResources().getColor(R.color.grey)));
        items.add(new ToolsTitle());
        // A user with an empty id counts as logged out and gets defaultTools.
        final String userId = AppHolder.getInstance().user.getUser_id();
        if (!TextUtils.isEmpty(userId)) {
            // Queries this user's stored tools from the LiteOrm database synchronously on the
            // calling thread, on every rebuild.
            List<ToolBean> myLocalTools = Arad.db.getLiteOrm().query(QueryBuilder.create(ToolBean.class)
                    .whereEquals("userId", userId));
            if (!ArraysUtil.isEmpty(myLocalTools)) {
                items.addAll(myLocalTools);
            } else {
                // If loadTools has not finished yet, defaultTools is still empty and the grid
                // shows only the title.
                items.addAll(defaultTools);
            }
        } else {
            items.addAll(defaultTools);
        }

        items.add(actLabel);
        // Posts come after the header rows, so their adapter positions are shifted by the spacer,
        // title, tools and label.
        items.addAll(mPresenter.getList());

        // A full refresh rather than a diff, since any row may have changed.
        getAdapter().notifyDataSetChanged();
    }


    @Override
    protected void initList() {
        super.initList();
        final int lineSize = getResources().getDimensionPixelSize(R.dimen.lineSize);
        final int lineColor = ContextCompat.getColor(getContext(), R.color.lineColor);
        // Only PostBean rows get a divider; for any other row, or for a position outside items,
        // both the color and the size are 0.
        IntPredicate predicate = (position) -> ArraysUtil.indexIn(items, position) && items.get(position) instanceof PostBean;
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorProvider((position, parent) -> predicate.test(position) ? lineColor : 0)
                .sizeProvider((position, parent) -> predicate.test(position) ? lineSize : 0)
                .build());
    }


    private void loadTools() {
        // Skipped once the defaults are loaded, so a recreated view on the same instance does not
        // request them again; after a failed request the set stays empty and the next
        // onViewCreated retries.
        if (defaultTools.isEmpty()) {
            API.getInstance(L4ApiService.class).toolsAllGet()
                    .compose(RxHelper.handleResult())
                    .subscribe(new SimpleObserver<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Added to mRxManage so this request can be disposed together with the
                            // page requests.
                            mRxManage.add(d);
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            JsonHelper json = JsonHelper.from(jsonObject);
                            // Reads the list under the "default" key of the response and appends
                            // it to defaultTools.
                            defaultTools.addAll(json.get(new TypeToken<ArrayList<ToolBean>>() {
                            }.getType(), "default"));
                            // Rebuilds so that the defaults appear; posts that are already loaded
                            // survive because the rebuild reads them from the presenter.
                            loadDataComplete(Collections.<PostBean>emptyList());
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtil.showErrorMsg(e);
                        }
                    });
        }
    }


    private Label getActLabel() {
        // Uses the application context because this runs as a field initializer, before the
        // fragment is attached to any context.
        return new Label(new SpanUtils()
                .appendSpace(SizeUtils.dp2px(3), ContextCompat.getColor(Arad.app, R.color.colorPrimary))
                .append("精彩活动")
                .create())
                .setTextColor(ContextCompat.getColor(Arad.app, R.color.black))
                .setTextSize(12)
                .setPadding(SizeUtils.dp2px(10), 0)
                .setHeight(SizeUtils.dp2px(50))
                .setGravity(Gravity.CENTER_VERTICAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolsEditEvent(EventModel.ToolsEditEvent event) {
        // Rebuilding queries the local store again, so the edited tool set is shown.
        loadDataComplete(Collections.<PostBean>emptyList());
    }

    /** The tools shown are the user's: they change with the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        loadDataComplete(Collections.<PostBean>emptyList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EventModel.LogoutEvent event) {
        // If the user id is empty after logout, the rebuild falls back to defaultTools.
        loadDataComplete(Collections.<PostBean>emptyList());
    }

}
