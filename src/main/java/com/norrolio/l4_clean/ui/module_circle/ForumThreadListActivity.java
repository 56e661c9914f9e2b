/*
 * List screen of one forum: loadData pairs each first page with a head request, setHead keeps the
 * forum JSON and the rows under it, and loadDataComplete rebuilds the shared items list from the
 * head, the folded or full head rows, the expand row and the presenter's threads. Filters chosen
 * in the head go into the request params and restart from page one, while the expand row only
 * rebuilds from what is already loaded. The screen listens on Arad.bus for new threads between
 * onCreate and onDestroy.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.adapter.multi_type.post.CirclePostViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ExpandItem;
import com.norrolio.l4_clean.adapter.multi_type.post.ExpandItemViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumAction;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumHeadViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumInfo;
import com.norrolio.l4_clean.adapter.multi_type.post.TopPostViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CirclePostBean;
import com.norrolio.l4_clean.model.bean.PostBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版块帖子列表: the forum's head (follow, thread type, essence, order; a tap opens its detail),
 * the rows under it (top threads; the first two, the rest behind the expand row) and its threads.
 * The head and its rows come again with every first page.
 */
@Route(path = "/dh/forumThreadList")
public class ForumThreadListActivity extends LTBaseListActivity<Object> implements ForumAction {

    /**
     * Head rows shown while folded; e.g. five top threads show two plus the expand row, two show
     * both and no expand row.
     */
    private static final int FOLDED_COUNT = 2;

    /**
     * Filled by ARouter.inject before super.onCreate, so whatever the base class sets up there
     * already sees circleId and fid.
     */
    @Autowired(name = "circle_id")
    String circleId;
    @Autowired
    String fid;

    /**
     * One instance stays in items for the activity's life, so setHead can compare new JSON against
     * what is already shown.
     */
    private final ForumInfo forumInfo = new ForumInfo();
    /**
     * Refilled on every first page; loadDataComplete shows either all of it or its first
     * FOLDED_COUNT entries.
     */
    private final List<Object> headRows = new ArrayList<>();
    private final ExpandItem expandItem = new ExpandItem();
    /**
     * The adapter's backing list; it is rebuilt in full on every completion rather than appended
     * to.
     */
    private final Items items = new Items();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, since the bus would otherwise keep a reference
        // to this activity.
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "版块";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected ArrayMap<String, Object> provideParams() {
        ArrayMap<String, Object> params = super.provideParams();
        // circle_id and fid are set here; reload later adds or removes filter keys through
        // getRequestParams.
        params.put("circle_id", circleId);
        params.put("fid", fid);
        return params;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        // Built over items, which loadDataComplete fills, rather than over the presenter's list.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ForumInfo.class, new ForumHeadViewBinder(this, circleId));
        adapter.register(PostBean.class, new TopPostViewBinder());
        adapter.register(ExpandItem.class, new ExpandItemViewBinder(this));
        adapter.register(CirclePostBean.class, new CirclePostViewBinder(this, this));
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<Object>> loadData(Map<String, Object> params, int pageIndex) {
        // Pages of 20 threads.
        Observable threads = API.getInstance(L4ApiService.class).contentNew(params, pageIndex, 20)
                .compose(RxHelper.handlePageResult(pageIndex));
        // Only the first page waits for the head: the head request runs, then the thread request;
        // pages 2 and up skip it, and a failed head request fails the first page too.
        return pageIndex > 1 ? threads : loadHead(params).flatMap(head -> threads);
    }

    /**
     * The forum ("data") and its top threads ("list").
     */
    protected Observable<?> loadHead(Map<String, Object> params) {
        // Always page 1 with size 20, whatever page of threads is being loaded.
        return API.getInstance(L4ApiService.class).forumView(params, 1, 20)
                .compose(RxHelper.handleJsonResult())
                .doOnNext(json -> setHead(json.getAsJsonObject("data"),
                        JsonHelper.from(json).get(new TypeToken<ArrayList<PostBean>>() {
                        }.getType(), "list")));
    }

    /**
     * Called on the main thread with each first page; the head is redrawn only when it changed, so
     * the filter chosen in it stays.
     */
    protected void setHead(JsonObject forum, List<?> rows) {
        // Gson's JsonObject.equals compares members, so an unchanged forum leaves requireUpdate as
        // it was.
        if (!forum.equals(forumInfo.json.asObject())) {
            forumInfo.json.setJson(forum);
            forumInfo.requireUpdate = true;
        }
        // The toolbar title becomes the forum name, replacing the fixed title.
        getToolBarTitle().setText(forumInfo.json.getString("name"));
        // Cleared and refilled in place because the list is final.
        headRows.clear();
        headRows.addAll(rows);
    }

    @Override
    public void loadDataComplete(List<Object> beans) {
        // beans is not read; rows come from headRows and mPresenter.getList(), which is why
        // onExpandChanged can pass null.
        items.clear();
        items.add(forumInfo);
        // With five head rows, folded shows rows 0 and 1, expanded shows all five; with two rows
        // both show either way.
        items.addAll(expandItem.isExpanded || headRows.size() <= FOLDED_COUNT ? headRows : headRows.subList(0, FOLDED_COUNT));
        // The expand row stays after expanding, so it can fold the rows again.
        if (headRows.size() > FOLDED_COUNT) {
            items.add(expandItem);
        }
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The head stays shown when the forum has no threads.
     */
    @Override
    public void contentLoadingEmpty() {
        contentLoadingComplete();
    }

    @Override
    public void onOrderChanged(String order) {
        // Each filter writes its own key and restarts from the first page, which also requests the
        // head again.
        reload("order", order);
    }

    @Override
    public void onThreadTypeChanged(String threadType) {
        // A null type removes type_id so the list is not filtered by type.
        reload("type_id", threadType);
    }

    @Override
    public void onEssenceChanged(boolean essence) {
        // Sent as 1 or 0 and never removed, since this value is never null.
        reload("essence", essence ? 1 : 0);
    }

    @Override
    public void onExpandChanged(boolean expand) {
        // expand itself is not read; the fold follows expandItem.isExpanded and no request is
        // made.
        loadDataComplete(null);
    }

    private void reload(String key, Object value) {
        // null drops the key; any other value replaces the previous one under the same key.
        if (value == null) {
            getRequestParams().remove(key);
        } else {
            getRequestParams().put(key, value);
        }
        mPresenter.loadDataFirst();
    }

    /**
     * A thread posted meanwhile shows at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventModel.RefreshEvent event) {
        // Refresh events with other tags are ignored.
        if ("addThread".equals(event.tag)) {
            mPresenter.loadDataFirst();
        }
    }
}
