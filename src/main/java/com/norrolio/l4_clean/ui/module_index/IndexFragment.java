/*
 * Drives the home tab: a refreshable, paged list of posts for the category saved under
 * "default_cat_id", headed by a banner of up to five posts from category 95 and by a navigation
 * icon grid read from the cached index-page configuration. initIndexPage parses that configuration
 * before the base view setup, and each first-page load also refetches the banner. Every data
 * arrival builds a scratch list that is diffed into the adapter's list. Picking a position from
 * the banner saves its category, rebuilds the rows and triggers a refresh. A toolbar button opens
 * a three-entry popup that routes to other screens, and a login event on the bus triggers a
 * refresh.
 */
package com.norrolio.l4_clean.ui.module_index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.support.diff.MyDiffUtilCallback;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.IndexBannerViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.BannerViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.IBannerItems;
import com.norrolio.l4_clean.adapter.multi_type.common.INaviGridItems;
import com.norrolio.l4_clean.adapter.multi_type.common.NaviGridViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.SearchViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumPostViewBinder;
import com.norrolio.l4_clean.base.LTBaseListFragment;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.IndexBannerBean;
import com.norrolio.l4_clean.model.bean.IndexNaviBean;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.norrolio.l4_clean.model.bean.SearchBean;
import com.norrolio.l4_clean.support.GlideImageLoader;
import com.google.gson.reflect.TypeToken;
import com.garrotra.baidu_map.LocationManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页Fragment
 */
public class IndexFragment extends LTBaseListFragment<PostBean> implements
        View.OnClickListener,
        BannerViewBinder.OnBannerClickListener,
        NaviGridViewBinder.OnNaviItemClickListener,
        IndexBannerViewBinder.OnPositionClickListener {

    /**
     * Category that getCurrentCatId returns when there are no positions, or when no position name
     * is found in the located city.
     */
    private static final String DEFAULT_CAT_ID = "77";

    /**
     * One callback reused for every diff; it is given the old and new lists just before each
     * calculation.
     */
    private final MyDiffUtilCallback myDiffUtilCallback = new MyDiffUtilCallback();
    /**
     * Scratch list that loadDataComplete assembles and diff then copies into items.
     */
    private final Items tmpItems = new Items();
    /**
     * Backing list of the adapter, changed only in diff, so each change reaches the adapter as
     * reported updates.
     */
    private final Items items = new Items();
    private final Type indexNavItemType = new TypeToken<ArrayList<IndexNaviBean.Item>>() {
    }.getType();

    /**
     * Page index of the last loadData call; loadDataComplete scrolls to the top only when it is 1.
     */
    private int currentPageIndex = 1;
    /**
     * Stays null until the first banner request succeeds, and until then no banner row is added.
     */
    private IndexBannerBean indexBannerBean;
    /**
     * Stays null when the configuration has no navigation section with a nonzero column count, and
     * then no grid row is added.
     */
    private IndexNaviBean indexNav;
    private ListPopupWindow popupMenu;
    private List<IndexBannerBean.Position> positionList;
    /**
     * Name of the selected position, handed to the banner bean; set from the saved category, by a
     * pick in onPositionClick, or by getCurrentCatId.
     */
    private String currentPosition;
    /**
     * Category of the picked or located position; null until one of those happens.
     */
    private String currentCatId;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs before super.onViewCreated, so indexNav, positionList and currentPosition are
        // already set when the base class's setup runs.
        initIndexPage();
        super.onViewCreated(view, savedInstanceState);
        Arad.bus.register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Arad.bus.unregister(this);
    }

    @Override
    protected void initList() {
        super.initList();
        //设置分割线
        getRecyclerView().
                addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                        .sizeResId(R.dimen.lineSize)
                        .colorResId(R.color.lineColor).build());
    }

    @Override
    protected void initPtr() {
        super.initPtr();
        if (getRefreshLayout() != null) {
            //在水平方向滑动禁用刷新
            getRefreshLayout().disableWhenHorizontalMove(true);
        }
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
    public boolean setupToolBarRightButton1(View rightButton1) {
        // Assumes the right button view is an ImageView.
        ImageView imageView = (ImageView) rightButton1;
        imageView.setImageResource(R.drawable.icon_add);
        imageView.setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_btn1: //右上角按钮
                showPopMenu(v);
                break;
        }
    }

    @Override
    protected ArrayMap<String, Object> provideParams() {
        // Builds a new map rather than using super.provideParams(), so only cat_id is sent; the
        // local currentCatId hides the field of the same name, and this method does not update
        // that field.
        ArrayMap<String, Object> params = new ArrayMap<>();
        String currentCatId = Arad.preferences.getString("default_cat_id", "75");
        params.put("cat_id", currentCatId);
        return params;
    }

    @Override
    public Observable<? extends IPageModel<PostBean>> loadData(Map<String, Object> params, int pageIndex) {
        currentPageIndex = pageIndex;
        if (pageIndex == 1) {
            // Only the first page also refreshes the banner, so a refresh renews both, while
            // loading further pages leaves the banner alone.
            getBannerData();
        }
        return API.getInstance(L4ApiService.class)
                .getInfoListByCatId(params, pageIndex, 20)
                .compose(RxHelper.handlePageResult(pageIndex));
    }

    @Override
    public void loadDataComplete(List<PostBean> beans) {
        // The rows are rebuilt in this order: the banner if loaded, the navigation grid if parsed,
        // then the presenter's posts. The beans argument is not read, so callers can pass an empty
        // list just to refresh the header rows.
        tmpItems.clear();

        if (indexBannerBean != null) {
            tmpItems.add(indexBannerBean);
        }
        if (indexNav != null) {
            tmpItems.add(indexNav);
        }

        tmpItems.addAll(mPresenter.getList());
        // Diffing against the current rows means the adapter receives only the changes the
        // callback finds, not a full reload.
        diff(items, tmpItems);
        if (currentPageIndex == 1) {
            // After a first-page load the list jumps back to the top, so after a refresh or a
            // position change the banner is in view.
            getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(PostBean.class, new ForumPostViewBinder());
        adapter.register(SearchBean.class, new SearchViewBinder());
        // Full width and 200dp high. The create call returns the binder as an
        // IndexBannerViewBinder, which takes this fragment as its banner click listener and,
        // through its listener field, as the position click listener.
        IndexBannerViewBinder bannerViewBinder = new BannerViewBinder.Builder(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(200))
                .setBannerStyle(5)
                .setIndicatorGravity(7)
                .setOnBannerClickListener(IndexFragment.this)
                .setImageLoader(GlideImageLoader.INSTANCE)
                .create(IndexBannerViewBinder.class);
        bannerViewBinder.listener = this;
        adapter.register(IndexBannerBean.class, bannerViewBinder);
        adapter.register(IndexNaviBean.class, new NaviGridViewBinder(this));


        return adapter;
    }


    private void initIndexPage() {
        JsonHelper page = AppHolder.getInstance().indexPage;
        // The "index_page" value is itself a JSON string holding an array of section objects, so
        // it is parsed again here.
        String naviPage = page.getString("index_page");
        JsonHelper jsonHelper = JsonHelper.from(naviPage);
        int size = jsonHelper.getArraySize();
        for (int i = 0; i < size; i++) {
            JsonHelper subJson = jsonHelper.getJsonHelperAt(i);
            String type = subJson.getString("_type");
            // Only the two navigation section types are used; if several match, the last one with
            // a nonzero column count wins, because each overwrites indexNav.
            if ("icon_navigation".equals(type) || "icon_navigation_scroll".equals(type)) {
                int column = subJson.getInt("line_item_count");
                // A zero column count skips the section, so no grid is built without columns.
                if (column == 0) {
                    continue;
                }
                List<IndexNaviBean.Item> items = subJson.get(indexNavItemType, "items");
                indexNav = new IndexNaviBean(column, items);
            }
        }

        String listPage = page.getString("index_fragment");
        JsonHelper indexListJson = JsonHelper.from(listPage);
        // Any exception skips the remaining steps. If it occurs before positionList is assigned,
        // positionList stays null and onPositionClick does nothing; a list with a single entry
        // ends with an empty positionList and throws at the fallback lookup.
        try {
            List<IndexBannerBean.Position> positions = indexListJson.as(new TypeToken<ArrayList<IndexBannerBean.Position>>() {
            }.getType());
            // The current position is the one of the saved category (the dropped entry included).
            for (IndexBannerBean.Position position : positions) {
                if (Arad.preferences.getString("default_cat_id", "75").equals(position.getCatId())) {
                    currentPosition = position.getName();
                }
            }
            // The first entry is dropped only after the saved category has been matched, so it can
            // still supply the current name but never appears in the picker.
            positions.remove(0);
            positionList = positions;
            if (currentPosition == null) {
                // With no match, the first remaining entry is used: entries A, B, C with no match
                // give positionList B, C and currentPosition B.
                currentPosition = positions.get(0).getName();
            }

        } catch (Exception e) {

        }
    }


    @Override
    public void onBannerClick(Banner banner, IBannerItems<?> items, int clickedPosition) {
        // The cast holds because the banner binder is registered only for IndexBannerBean.
        IndexBannerBean bean = (IndexBannerBean) items;
        String link = bean.getLink(clickedPosition);
        // The link at the clicked index is handed to UrlDistributor, and its observable is
        // subscribed so the routing runs.
        UrlDistributor.distribute(link).subscribe();
    }

    @Override
    public void onNaviItemClick(View itemView, INaviGridItems.Item<?> item, int position) {
        IndexNaviBean.Item it = (IndexNaviBean.Item) item;
        UrlDistributor.distribute(it.link).subscribe();
    }


    private void diff(Items raw, Items tmp) {
        // The callback holds raw itself, so the diff must be computed before raw is cleared;
        // computing it afterwards would compare an emptied or altered old list.
        myDiffUtilCallback.setOldList(raw);
        myDiffUtilCallback.setNewList(tmp);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(myDiffUtilCallback);
        raw.clear();
        raw.addAll(tmp);
        // Dispatched after raw holds the new rows, so the adapter binds the new contents at the
        // reported positions.
        diffResult.dispatchUpdatesTo(getAdapter());

        if (!mPresenter.hasMoreResults() && !mPresenter.hasError()) {
            // When the last page is reached without an error, the row at index items.size(), just
            // past the last data row, is reported as removed.
            getAdapter().notifyItemRemoved(items.size());
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showPopMenu(View anchor) {
        // Built once on the first tap and reused; later calls only re-anchor the popup and show
        // it.
        if (popupMenu == null) {
            popupMenu = new ListPopupWindow(getContext());
            //配置数据源
            List<Map<String, Object>> menus = new ArrayList<>();
            Map<String, Object> menu = new ArrayMap<>();
            menu.put("image", R.drawable.icon_search_new);
            menu.put("text", "搜索");
            menus.add(menu);
            menu = new ArrayMap<>();
            menu.put("image", R.drawable.icon_scan);
            menu.put("text", "扫一扫");
            menus.add(menu);
            menu = new ArrayMap<>();
            menu.put("image", R.drawable.icon_track);
            menu.put("text", "运动轨迹");
            menus.add(menu);

            SimpleAdapter adapter = new SimpleAdapter(getContext(), menus,
                    R.layout.item_pop_menu,
                    new String[]{"image", "text"},
                    new int[]{R.id.image, R.id.text});
            popupMenu.setAdapter(adapter);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
            popupMenu.setWidth(SizeUtils.dp2px(150));
            popupMenu.setHorizontalOffset(SizeUtils.dp2px(-118));
            popupMenu.setDropDownGravity(Gravity.BOTTOM);
            final ListView listView = popupMenu.getListView();
            if (listView != null) {
                //如果有滚动条，则必须设置分割线，否则滚动时滚动条颜色无限制
                listView.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
            }

            popupMenu.setOnItemClickListener((parent, view, position, id) -> {
                // Positions follow the order in which the menu maps were added: 0 search, 1 scan,
                // 2 the track screen.
                if (position == 0) {
                    ARouter.getInstance()
                            .build("/dh/search")
                            .navigation(getActivity());
                } else if (position ==1) {
                    //扫一扫
                    ARouter.getInstance()
                            .build("/dh/qr_code")
                            .navigation(getActivity());
                } else if (position == 2){
                    //运动轨迹
                    ARouter.getInstance()
                            .build("/dh/locus")
                            .navigation(getActivity());
                }
                popupMenu.dismiss();
            });
        }

        popupMenu.setAnchorView(anchor);
        popupMenu.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        PtrFrameLayout refreshLayout = getRefreshLayout();
        if (refreshLayout != null) {
            // Reloads the list through the pull-to-refresh layout when there is one.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPositionClick(IndexBannerBean bean) {
        // Without a parsed position list the tap does nothing.
        if (positionList != null) {
            final List<String> menus = new ArrayList<>();
            for (IndexBannerBean.Position position : positionList) {
                menus.add(position.getName());
            }

            new ActionSheet.Builder()
                    .setTitle("切换城市")
                    .setMenus(menus)
                    .setListener((dialog, clickIndex, extData) -> {
                        // clickIndex can index positionList directly because menus was built from
                        // it in the same order.
                        final IndexBannerBean.Position p = positionList.get(clickIndex);
                        currentPosition = p.getName();
                        currentCatId = p.getCatId();
                        // Both the live params and the saved preference get the new category, so a
                        // later provideParams call reads the same value.
                        getParams().put("cat_id", p.getCatId());
                        Arad.preferences.putString("default_cat_id", p.getCatId()).flush();
                        // Rebuilds at once with the current banner, then autoRefresh reloads; if
                        // that reaches loadData with page 1, getBannerData builds a new banner
                        // that carries the new currentPosition.
                        loadDataComplete(Collections.<PostBean>emptyList());
                        PtrFrameLayout ptr = getRefreshLayout();
                        if (ptr != null) {
                            ptr.autoRefresh();
                        }
                    })
                    .create()
                    .show(getFragmentManager(), "action_position");
        }
    }


    private void getBannerData() {
        API.getInstance(L4ApiService.class)
                .getInfoListByCatId(Collections.singletonMap("cat_id", 95), 1, 20)
                .compose(RxHelper.handlePageResult(1))
                .subscribe(new SimpleObserver<IPageModel<PostBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(IPageModel<PostBean> pageModel) {
                        // Only the first five posts feed the banner: 12 posts give subList(0, 5),
                        // and 3 posts are used as they are.
                        if (pageModel.getDataList().size() > 4) {
                            indexBannerBean = new IndexBannerBean(pageModel.getDataList().subList(0, 5));
                        } else {
                            indexBannerBean = new IndexBannerBean(pageModel.getDataList());
                        }
                        // The banner bean gets the position list and the current name, so the
                        // position picker can be offered from the banner.
                        indexBannerBean.positionList = positionList;
                        indexBannerBean.currentPosition = currentPosition;
                        // The banner can arrive before or after the posts; either way this rebuild
                        // places it at the top.
                        loadDataComplete(Collections.<PostBean>emptyList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure indexBannerBean keeps its previous value, so the earlier
                        // banner, or none, stays.
                        super.onError(e);
                    }

                });
    }

    private Observable<String> getCurrentCatId() {
        // The category is resolved in this order: no positions gives DEFAULT_CAT_ID, a known
        // currentCatId is reused, and otherwise the device location is matched against the
        // position names.
        if (ArraysUtil.isEmpty(positionList)) {
            return Observable.just(DEFAULT_CAT_ID);
        } else {
            if (currentCatId != null) {
                return Observable.just(currentCatId);
            }
        }
        // A fresh BDLocation marks the case where permissions are denied; it is recognized later
        // by reference, not by content.
        final BDLocation error = new BDLocation();
        return new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap(granted -> {
                    if (granted) {
                        return LocationManager.getInstance().getLocation(1);
                    }
                    return Observable.just(error);
                })
                .map(bdLocation -> {
                    // Only a verified location yields a city; otherwise the empty string is
                    // matched, which finds no position unless a position's name is empty.
                    if (bdLocation != error && LocationManager.verifyLocation(bdLocation)) {
                        return bdLocation.getCity();
                    } else {
                        return "";
                    }
                })
                .map(s -> {
                    for (IndexBannerBean.Position position : positionList) {
                        if (position.getName() == null) {
                            continue;
                        }
                        // The first position whose name occurs in the city string wins: a city
                        // string "North Bay City" matches a position named "North Bay".
                        if (s.contains(position.getName())) {
                            currentCatId = position.getCatId();
                            currentPosition = position.getName();
                            return position.getCatId();
                        }
                    }
                    // Without a match, DEFAULT_CAT_ID and the fixed fallback name are stored, so
                    // later calls reuse them instead of locating again.
                    currentCatId = DEFAULT_CAT_ID;
                    currentPosition = "其它";
                    return DEFAULT_CAT_ID;
                });
    }
}
