/*
 * Shows a paged list of the users that a given user follows, and opens a user's home page when a
 * row is tapped. provideParams picks the user id, request fetches the raw JSON for one page, and
 * loadData turns that JSON into a page of User for the base list activity. loadDataComplete then
 * mirrors the presenter's list into the items the adapter shows. Subclasses change only the
 * endpoint by overriding request, so the parsing and display stay shared.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.adapter.multi_type.FansViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.support.OnItemClickListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 关注列表 of the user in the "user_id" extra (none: the current user); FansListActivity lists
 * the fans the same way.
 */
@Route(path = "/dh/followlist")
public class FollowListActivity extends LTBaseListActivity<User> implements OnItemClickListener<User> {

    /**
     * Backing list of the adapter; only loadDataComplete refills it, so any other edit would also
     * need an adapter notification.
     */
    private final Items items = new Items();

    @Override
    public String setupToolBarTitle() {
        return "关注";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected ArrayMap<String, Object> provideParams() {
        ArrayMap<String, Object> params = super.provideParams();
        String userId = getIntent().getStringExtra("user_id");
        // An absent or empty extra falls back to the logged-in user's id, so opening the screen
        // with no extra lists the current user's follows.
        params.put("user_id", TextUtils.isEmpty(userId) ? AppHolder.getInstance().user.getUser_id() : userId);
        return params;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // The binder receives this activity as its OnItemClickListener, which is how taps reach
        // onItemClick.
        adapter.register(User.class, new FansViewBinder(this));
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<User>> loadData(Map<String, Object> params, int pageIndex) {
        // handleJsonResult checks the JSON result first, then convertPage parses the list as
        // ArrayList<User> and labels it as page pageIndex; the anonymous TypeToken subclass keeps
        // the generic type available at run time.
        return request(params, pageIndex)
                .compose(RxHelper.handleJsonResult())
                .compose(RxHelper.convertPage(new TypeToken<ArrayList<User>>() {
                }.getType(), pageIndex));
    }

    /**
     * Hook for subclasses: returns the raw JSON for one page of 20 follows of the user_id in
     * params.
     */
    protected Observable<JsonObject> request(Map<String, Object> params, int pageIndex) {
        return API.getInstance(L4ApiService.class).myFollowsList(params, pageIndex, 20);
    }

    @Override
    public void loadDataComplete(List<User> beans) {
        // The rows are rebuilt from the presenter's whole list rather than by appending beans, so
        // the shown rows match what the presenter holds.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(User user, int position) {
        // Passes the tapped user's id under the same user_id key that UserHomeActivity autowires.
        ARouter.getInstance().build("/dh/userHome").withString("user_id", user.getUser_id()).navigation(this);
    }
}
