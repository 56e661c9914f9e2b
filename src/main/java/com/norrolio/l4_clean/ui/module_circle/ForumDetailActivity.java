/*
 * Reuses the thread list screen with two changes: provideAdapter replaces the head binder with one
 * given a null circle id and adds a binder for ForumDetailBean rows, and loadHead fetches
 * forumDetail instead of forumView, passing its data object as the head and its children list as
 * the rows under it.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.adapter.multi_type.circle_group.CircleGroupRightItemViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumHeadViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.ForumInfo;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.ForumDetailBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 版块详情: the forum's page with the forums of its circle under the head (a tap opens that
 * forum's thread list); its head opens nothing.
 */
@Route(path = "/dh/forumDetail")
public class ForumDetailActivity extends ForumThreadListActivity {

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = (MultiTypeAdapter) super.provideAdapter();
        // Registering ForumInfo again replaces the parent's head binder; here it gets null where
        // the parent passes circleId.
        adapter.register(ForumInfo.class, new ForumHeadViewBinder(this, null));
        // A tapped forum opens the thread list with this screen's circle_id and that row's fid;
        // the cast holds because only ForumDetailBean rows use this binder.
        adapter.register(ForumDetailBean.class, new CircleGroupRightItemViewBinder((item, position) ->
                ARouter.getInstance().build("/dh/forumThreadList")
                        .withString("circle_id", circleId)
                        .withString("fid", ((ForumDetailBean) item).getFid())
                        .navigation(this)));
        return adapter;
    }

    @Override
    protected Observable<?> loadHead(Map<String, Object> params) {
        // The children become the head rows, so the parent's folding applies: with two or fewer
        // forums all show and no expand row is added, with five only two show until expanded.
        return API.getInstance(L4ApiService.class).forumDetail(circleId, fid)
                .compose(RxHelper.handleResult())
                .doOnNext(data -> setHead(data, JsonHelper.from(data).get(new TypeToken<ArrayList<ForumDetailBean>>() {
                }.getType(), "children")));
    }
}
