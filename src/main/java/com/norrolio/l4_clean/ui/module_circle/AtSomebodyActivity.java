/*
 * Shows a list for choosing a user to @-mention. The list has a search row, then recently chosen
 * users kept in the local database, then the followed users loaded page by page from the server.
 * Choosing a user stores it locally and returns it to the caller as the "user" extra with
 * RESULT_OK, then closes the screen. A search puts its text into the shared request params under
 * "name" and starts a refresh, so later loadData calls send it. The base list class drives loading
 * through mPresenter, and loadDataComplete rebuilds the items list that the adapter renders.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.FansViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.Label;
import com.norrolio.l4_clean.adapter.multi_type.common.LabelViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.SearchViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.model.bean.SearchBean;
import com.norrolio.l4_clean.support.OnItemClickListener;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/at_user")
public class AtSomebodyActivity extends LTBaseListActivity<User> implements OnItemClickListener<User>, SearchViewBinder.OnSearchListener {

    @Override
    public String setupToolBarTitle() {
        return "@用户";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<User> type at run time, so
     * convertPage can parse the page's list into User objects.
     */
    private Type fansListType = new TypeToken<ArrayList<User>>() {
    }.getType();

    @Override
    public Observable<? extends IPageModel<User>> loadData(Map<String, Object> params, int pageIndex) {
        // Each load reads the current user's id, so a logged-in user must be set in AppHolder
        // before this screen loads.
        params.put("user_id", AppHolder.getInstance().user.getUser_id());
        // Requests pages of 20 followed users for the given page index.
        return API.getInstance(L4ApiService.class)
                .myFollowsList(params, pageIndex, 20)
                .compose(RxHelper.handleJsonResult())
                .compose(RxHelper.convertPage(fansListType, pageIndex));
    }

    private final Items items = new Items();

    @Override
    public void loadDataComplete(List<User> beans) {
        int grey = getResources().getColor(R.color.grey);

        // Rebuilds the whole list each time from mPresenter.getList() instead of the beans
        // argument.
        items.clear();
        items.add(new SearchBean("搜索"));

        List<AtUser> atUsers = Arad.db.findAll(AtUser.class);
        // The recent section and its label appear only when at least one AtUser has been saved; a
        // user can show both there and under the followed list.
        if (!ArraysUtil.isEmpty(atUsers)) {
            items.add(new Label("最近@")
                    .setBackgroundColor(grey)
                    .setTextColor(Color.GRAY)
                    .setTextSize(12)
                    .setPadding(SizeUtils.dp2px(14), SizeUtils.dp2px(5)));

            List<User> users = new ArrayList<>();
            for (AtUser atUser : atUsers) {
                users.add(atUser.toUser());
            }
            items.addAll(users);
        }

        items.add(new Label("全部已关注")
                .setBackgroundColor(grey)
                .setTextColor(Color.GRAY)
                .setTextSize(12)
                .setPadding(SizeUtils.dp2px(14), SizeUtils.dp2px(5)));
        items.addAll(mPresenter.getList());

        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        // The adapter holds the same items instance that loadDataComplete refills, so changes show
        // after notifyDataSetChanged.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(User.class, new FansViewBinder(this));
        adapter.register(SearchBean.class, new SearchViewBinder(this));
        adapter.register(Label.class, new LabelViewBinder());
        return adapter;
    }

    @Override
    public void onItemClick(User item, int position) {
        AtUser atUser = AtUser.fromUser(item);
        // Saving the choice makes this user appear under the recent section next time the list
        // loads.
        Arad.db.save(atUser);

        Intent intent = new Intent();
        intent.putExtra("user", atUser);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSearch(String content) {
        // The name stays in the request params, so later pages and refreshes keep filtering by it
        // until another search replaces it.
        getRequestParams().put("name", content);
        getRefreshLayout().autoRefresh();
    }

    @Override
    public void contentLoadingEmpty() {
        // Routes an empty result through the normal completion path instead of the base class's
        // empty handling.
        contentLoadingComplete();
    }
}
