/*
 * Shows a two-pane circle picker. The left list pages circles from the server through the
 * inherited list presenter, and the right list shows the forums of the checked circle. Each left
 * loadDataComplete re-applies the check, and onItemCheckedChange marks the row and calls
 * loadChildMvp. That call switches currentMvp to a per-circle presenter bundle cached in mvpMap.
 * Only the current bundle's view is attached to ptrRight and to loadDataCompleteListener, which
 * rebuilds rightItems from that presenter's list. When a picture arrives in the launch intent, row
 * clicks open the post screen with it, and a post event closes this screen.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.listview.ILoadMoreListener;
import com.norrolio.arad.support.recyclerview.adapter.EndlessRecyclerOnScrollListener;
import com.norrolio.arad.support.recyclerview.adapter.LoadMoreAdapterWrapper;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreModel;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreView;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.norrolio.l2_recyclerview.RecyclerViewPtrHandler;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.PageModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.circle_group.CircleGroupLeftViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.circle_group.CircleGroupRightHeaderViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.circle_group.CircleGroupRightItemViewBinder;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CircleGroupChildBean;
import com.norrolio.l4_clean.model.bean.ForumDetailBean;
import com.norrolio.l4_clean.support.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.album.AlbumFile;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleGroupActivity extends SimplestListActivity<CircleGroupChildBean>
        implements CircleGroupLeftViewBinder.OnCheckedChangeListener {

    /**
     * 需要发送的图片 可能没有
     */
    private AlbumFile albumFile;

    /**
     * One presenter bundle per circle bean, so switching back to a circle reuses its loaded
     * forums. Keys are weak, so an entry is dropped once its bean is no longer strongly referenced
     * elsewhere. The next selection then builds a fresh bundle that loads again.
     */
    private final Map<CircleGroupChildBean, MVP> mvpMap = new WeakHashMap<>();

    @BindView(R.id.list_right)
    RecyclerView listRight;
    @BindView(R.id.ptr_right)
    PtrFrameLayout ptrRight;
    private MultiTypeAdapter rightAdapter;
    /**
     * The bundle whose presenter drives the right list. It stays null until the first circle is
     * checked, and while it is null every right-list callback does nothing or reports false.
     */
    private MVP currentMvp;

    /**
     * Shared by the load-more wrapper and the endless scroll listener, so both follow whichever
     * presenter is current rather than one fixed presenter.
     */
    private ILoadMoreListener rightLoadMoreListener = new ILoadMoreListener() {
        @Override
        public boolean hasMoreResults() {
            // 数据被清空时 与currentMvp一致
            return currentMvp != null && currentMvp.childPresenter.hasMoreResults();
        }

        @Override
        public boolean hasError() {
            return currentMvp != null && currentMvp.childPresenter.hasError();
        }

        @Override
        public boolean isLoading() {
            return currentMvp != null && currentMvp.childPresenter.isLoading();
        }
    };
    private final Items leftItems = new Items();
    private final Items rightItems = new Items();
    /**
     * Ignores its beans argument and redraws the right list from the current presenter's whole
     * list, so it also works as a plain redraw after a switch. The checked circle goes first as
     * the header row, then every forum, the first flagged isGroupFirstOne and each given the
     * circle as parent. For example, three forums give header, f0 (first), f1, f2.
     */
    private OnLoadDataCompleteListener<ForumDetailBean> loadDataCompleteListener = beans -> {

        List<ForumDetailBean> allList = Collections.emptyList();
        if (currentMvp != null) {
            allList = currentMvp.childPresenter.getList();
        }

        for (int i = 0; i < allList.size(); i++) {
            ForumDetailBean item = allList.get(i);
            item.isGroupFirstOne = i == 0;
            item.parent = this.leftCheckedItem;
        }

        rightItems.clear();
        rightItems.add(this.leftCheckedItem);
        rightItems.addAll(allList);
        rightAdapter.notifyDataSetChanged();
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The extra is absent unless a picture is being shared. While null, rows open the post
        // screen without it and post events do not close the screen.
        albumFile = getIntent().getParcelableExtra("media");
        // Must follow both the binding and the albumFile read: initRightList uses listRight and
        // ptrRight, and it fixes the click listener once from whether albumFile is null.
        initRightList();
        // Registers onAddPostEvent, balanced by the unregister in onDestroy.
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "圈子";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> this.onBackPressed());
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_group;
    }

    @Override
    protected RecyclerView findRecyclerView() {
        // The inherited list machinery drives the left pane through these two ids, while the right
        // pane's views come from the field bindings.
        return findViewById(R.id.list_left);
    }

    @Override
    protected PtrFrameLayout findRefreshLayout() {
        return findViewById(R.id.ptr_left);
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(leftItems);
        adapter.register(CircleGroupChildBean.class, new CircleGroupLeftViewBinder(this));
        return adapter;
    }

    @Override
    protected ArrayMap<String, Object> provideParams() {
        ArrayMap<String, Object> params = super.provideParams();
        // Every left-list request carries this fixed group_id on top of the inherited parameters.
        params.put("group_id", 21);
        return params;
    }

    @Override
    public Observable<? extends IPageModel<CircleGroupChildBean>> loadData(Map<String, Object> params, int pageIndex) {
        return API.getInstance(L4ApiService.class).circleList("circle/v1/circle/circleList", params, pageIndex, 20)
                .compose(RxHelper.<CircleGroupChildBean>handlePageResult(pageIndex, true));
    }

    /**
     * Rebuilds leftItems from the presenter's full list rather than the page just loaded, then
     * re-applies the current check. While nothing is checked yet, the null passed here makes
     * onItemCheckedChange fall back to the first circle.
     */
    @Override
    public void loadDataComplete(List<CircleGroupChildBean> beans) {
        leftItems.clear();
        leftItems.addAll(mPresenter.getList());
        onItemCheckedChange(null, leftCheckedItem);
    }

    /**
     * 左侧列表选中item
     */
    @Nullable
    private CircleGroupChildBean leftCheckedItem;

    @Override
    public void onItemCheckedChange(View view, CircleGroupChildBean item) {
        // With no circles loaded the selection is cleared, but currentMvp and the right list are
        // left as they were.
        if (ArraysUtil.isEmpty(mPresenter.getList())) {
            leftCheckedItem = null;
        } else {

            if (item == null) {
                // A null item, as passed from loadDataComplete before any check, selects the first
                // circle.
                item = mPresenter.getList().get(0);
            }

            // 更新选中状态
            leftCheckedItem = item;

            for (Object obj : leftItems) {
                if (obj instanceof CircleGroupChildBean) {
                    CircleGroupChildBean leftItem = (CircleGroupChildBean) obj;
                    // Matches by identity or by equal id and type (&& binds tighter than ||), so
                    // the check survives a refresh that brings new bean objects for the same
                    // circle. A bean with id "5" and type "hot" stays checked when a reloaded bean
                    // carries the same pair.
                    leftItem.isChecked = leftItem == item || TextUtils.equals(leftItem.getId(), item.getId())
                            && TextUtils.equals(leftItem.getType(), item.getType());
                }
            }
            // Redraws the whole left list because any row's checked flag may have changed.
            getAdapter().notifyDataSetChanged();

            loadChildMvp(item);
        }
    }

    private void initRightList() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrRight.setHeaderView(header);
        ptrRight.addPtrUIHandler(header);
        ptrRight.setPtrHandler(new RecyclerViewPtrHandler(listRight) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh on the right reloads the first page of the current circle's
                // forums. With no circle yet, the header is released at once so it does not stay
                // in its refreshing state.
                if (currentMvp != null) {
                    currentMvp.childPresenter.loadDataFirst();
                } else {
                    frame.refreshComplete();
                }
            }
        });

        // With a picture passed in, both row types open the post screen with it: a forum passes
        // its fid, and the circle header passes its type value as fid. Without one the binders
        // open the post screen themselves.
        OnItemClickListener onItemClickListener = null;
        if (albumFile != null) {
            onItemClickListener = (item, position) -> {
                Logger.d(item);

                if (item instanceof ForumDetailBean) {
                    ARouter.getInstance().build("/dh/showPost")
                            .withString("circleTitle", ((ForumDetailBean) item).getName())
                            .withString("fid", ((ForumDetailBean) item).getFid())
                            .withParcelable("media", albumFile)
                            .navigation(CircleGroupActivity.this);

                } else if (item instanceof CircleGroupChildBean) {
                    ARouter.getInstance().build("/dh/showPost")
                            .withString("circleTitle", ((CircleGroupChildBean) item).getName())
                            .withString("fid", ((CircleGroupChildBean) item).getType_value())
                            .withParcelable("media", albumFile)
                            .navigation(CircleGroupActivity.this);
                }
            };
        }


        // Right rows come in two types, the circle header bean and its forum beans, both placed by
        // loadDataCompleteListener.
        rightAdapter = new MultiTypeAdapter(rightItems);
        rightAdapter.register(ForumDetailBean.class, new CircleGroupRightItemViewBinder(onItemClickListener));
        rightAdapter.register(CircleGroupChildBean.class, new CircleGroupRightHeaderViewBinder(onItemClickListener));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listRight.setLayoutManager(layoutManager);
        LoadMoreAdapterWrapper wrapper = new LoadMoreAdapterWrapper(this, rightAdapter, rightLoadMoreListener);
        listRight.setAdapter(wrapper);
        listRight.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, rightLoadMoreListener) {
            @Override
            public void onLoadMore() {
                // Next-page requests go only to the current presenter; scrolling with no circle
                // checked does nothing.
                if (currentMvp != null) {
                    currentMvp.childPresenter.loadDataNext();
                }
            }
        });
    }

    /**
     * 加载右侧数据
     *
     * @param item
     */
    private void loadChildMvp(final CircleGroupChildBean item) {

        // Reuses the cached bundle for this circle or creates one. Checking the circle that is
        // already current changes nothing and does not reload.
        MVP mvp = mvpMap.get(item);

        if (mvp == null) {
            mvp = MVP.create(this);
            mvpMap.put(item, mvp);
        }

        if (mvp != currentMvp) {

            // Detaches the previous bundle's view so its late results and loading callbacks no
            // longer reach ptrRight or the right list.
            if (currentMvp != null) {
                currentMvp.childView.frameLayout = null;
                currentMvp.childView.loadDataCompleteListener = null;
            }

            currentMvp = mvp;

            // The circle's id and type value become the circleId and fid that ChildModel.loadData
            // reads.
            mvp.params.put("circleId", item.getId());
            mvp.params.put("fid", item.getType_value());
            mvp.childView.frameLayout = ptrRight;
            mvp.childView.loadDataCompleteListener = loadDataCompleteListener;
            // Ends any refresh still running for the previous circle, since its view no longer
            // receives the completion callback.
            ptrRight.refreshComplete();
            // Redraws the right list at once from the new presenter's cached list (the empty
            // argument is ignored), so a revisited circle shows its forums without a request.
            loadDataCompleteListener.loadDataComplete(Collections.<ForumDetailBean>emptyList());

            // Only a bundle with nothing loaded fetches; revisited circles keep their data until
            // pulled to refresh.
            if (mvp.childPresenter.getList().isEmpty()) {
                mvp.childPresenter.loadDataFirst();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPostEvent(EventModel.AddPostEvent event) {
        // Closes the screen after a post only in the picture-sharing flow; otherwise the event is
        // ignored.
        if (albumFile != null) {
            //接受到添加贴子事件
            finish();
        }
    }

    /**
     * Groups one circle's presenter, view, model and request parameters. create wires the
     * presenter to its view and model and hands it the params map.
     */
    private static class MVP {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        ChildView childView;
        LoadMorePresenterImpl<ForumDetailBean, ChildView, ChildModel> childPresenter;
        ChildModel childModel;

        public static MVP create(ToolBarActivity activity) {
            MVP mvp = new MVP();
            mvp.childPresenter = new LoadMorePresenterImpl<>();
            mvp.childView = new ChildView(activity);
            mvp.childModel = new ChildModel();
            mvp.childPresenter.setVM(mvp.childView, mvp.childModel);
            mvp.childPresenter.initLoadDataParams(mvp.params);
            return mvp;
        }
    }

    /**
     * Loads the forums of one circle from forumDetail, taking circleId and fid from the params.
     */
    private static class ChildModel implements ILoadMoreModel<ForumDetailBean> {

        private static final Map<String, String> URL_MAP = new HashMap<>();

        static {
            URL_MAP.put("hot", "circle/v1/circle/circleHotList");
            URL_MAP.put("new", "circle/v1/circle/circleNewList");
            URL_MAP.put("normal", "circle/v1/circle/circleList");
        }

        /**
         * Gson needs this captured TypeToken to read the children array as a list of
         * ForumDetailBean, since a plain class literal would lose the element type.
         */
        private final Type childForumType = new TypeToken<ArrayList<ForumDetailBean>>() {
        }.getType();

        @Override
        public Observable<? extends IPageModel<ForumDetailBean>> loadData(Map<String, Object> params, int pageIndex) {
            // String.valueOf turns a missing key into the text "null" instead of failing.
            String circleId = String.valueOf(params.get("circleId"));
            String fid = String.valueOf(params.get("fid"));
            return API.getInstance(L4ApiService.class).forumDetail(circleId, fid)
                    .compose(RxHelper.handleResult())
                    .map(jsonObject -> {
                        JsonHelper data = JsonHelper.from(jsonObject);
                        PageModel<ForumDetailBean> pageModel = new PageModel<>();
                        // The whole children array forms one page: pageIndex is ignored and the
                        // model reports page 1 of 1.
                        pageModel.dataList = data.get(childForumType, "children");
                        pageModel.currentPage = 1;
                        pageModel.totalPage = 1;
                        return pageModel;
                    });
        }
    }

    /**
     * Adapts presenter callbacks for one circle to this screen. frameLayout and the listener are
     * set only while its bundle is current and are null otherwise, so results for a background
     * circle are dropped.
     */
    private static class ChildView implements ILoadMoreView<ForumDetailBean> {
        private final ToolBarActivity activity;

        private OnLoadDataCompleteListener<ForumDetailBean> loadDataCompleteListener;

        private PtrFrameLayout frameLayout;

        private ChildView(ToolBarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void loadDataComplete(List<ForumDetailBean> beans) {
            if (this.loadDataCompleteListener != null) {
                this.loadDataCompleteListener.loadDataComplete(beans);
            }
        }

        @Override
        public void contentLoading() {

        }

        /**
         * Every end state (success, error or empty) releases the refresh header of the attached
         * layout.
         */
        @Override
        public void contentLoadingComplete() {
            if (frameLayout != null) {
                frameLayout.refreshComplete();
            }
        }

        @Override
        public void contentLoadingError() {
            if (frameLayout != null) {
                frameLayout.refreshComplete();
            }
        }

        @Override
        public void contentLoadingEmpty() {
            if (frameLayout != null) {
                frameLayout.refreshComplete();
            }
        }

        @Override
        public void showProgress() {
            // Progress goes through the one activity, so every bundle's loads share the same
            // indicator.
            activity.showProgress();
        }

        @Override
        public void hideProgress() {
            activity.hideProgress();
        }
    }

    /**
     * 当子布局数据加载完毕
     *
     * @param <T>
     */
    private interface OnLoadDataCompleteListener<T> {
        void loadDataComplete(List<T> beans);
    }
}
