/*
 * Shows the find-people screen on the route /dh/findUser: a search row, follow and fans entries, a
 * mutual-follow label, then a paged list of users. loadData requests the search index and records
 * three counts from the raw JSON before converting it to a page of SearchUser. loadDataComplete
 * then builds the rows from those counts and the presenter's list. Because the counts are shared
 * fields, they only show correctly once a response has passed through loadData.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.common.Label;
import com.norrolio.l4_clean.adapter.multi_type.common.LabelViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.SearchViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.user.SearchUserViewBinder;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.SearchBean;
import com.norrolio.l4_clean.model.bean.SearchUser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/findUser")
public class FindPeopleActivity extends SimplestListActivity<SearchUser> {

    private final Items items = new Items();
    private int fansCount;
    private int followCount;
    private int friendsCount;

    /**
     * Reused row objects: each load rewrites their text, icon, flag and link instead of creating
     * new rows.
     */
    private final SearchUser attentionItem = new SearchUser();
    private final SearchUser fansItem = new SearchUser();

    /**
     * Gson needs the generic list type captured through an anonymous TypeToken subclass, since
     * ArrayList<SearchUser>.class cannot be written directly.
     */
    private final Type userListType = new TypeToken<ArrayList<SearchUser>>() {
    }.getType();

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(SearchUser.class, new SearchUserViewBinder());
        adapter.register(Label.class, new LabelViewBinder());
        // Tapping the search row opens SearchUserActivity; the cast picks the listener-taking
        // constructor.
        adapter.register(SearchBean.class,
                new SearchViewBinder((View.OnClickListener) v -> startActivity(SearchUserActivity.class)));
        return adapter;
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
    public Observable<? extends IPageModel<SearchUser>> loadData(Map<String, Object> params, int pageIndex) {
        // Asks for 20 users per page. doOnNext reads the counts from the raw JSON before
        // convertPage turns it into a page, so they are set by the time loadDataComplete runs for
        // the same response.
        return API.getInstance(L4ApiService.class).searchIndex(params, pageIndex, 20)
                .compose(RxHelper.handleJsonResult())
                .doOnNext(jsonObject -> {
                    JsonHelper helper = JsonHelper.from(jsonObject);
                    fansCount = helper.getInt("fans_count");
                    followCount = helper.getInt("follow_count");
                    friendsCount = helper.getInt("friend_count");
                })
                .compose(RxHelper.convertPage(userListType, pageIndex));
    }

    @Override
    public void loadDataComplete(List<SearchUser> beans) {
        // Row order is fixed: search row, follow entry, fans entry, mutual label, then the users.
        // For example, with followCount 3 the follow row's text ends in (3).
        items.clear();
        items.add(new SearchBean("搜索"));

        attentionItem.setUser_name("关注(" + followCount + ")");
        attentionItem.imageResId = R.drawable.message_icon_guanzhu;
        // Set to false with a route in link, unlike the user rows that come from the server.
        attentionItem.isUser = false;
        attentionItem.link = "/dh/followlist";

        fansItem.setUser_name("粉丝(" + fansCount + ")");
        fansItem.imageResId = R.drawable.message_icon_fans;
        fansItem.isUser = false;
        fansItem.link = "/dh/fanslist";

        items.add(attentionItem);
        items.add(fansItem);
        // Padding is converted from dp, 12 and 5, to pixels for the current screen density.
        items.add(new Label("互相关注(" + friendsCount + ")").setPadding(SizeUtils.dp2px(12), SizeUtils.dp2px(5)));
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void contentLoadingError() {
        // Both error and empty outcomes only end the loading state instead of the base class's
        // handling, so rows already in items stay visible.
        contentLoadingComplete();
    }

    @Override
    public void contentLoadingEmpty() {
        contentLoadingComplete();
    }

    @Override
    public String setupToolBarTitle() {
        return "找人";
    }

}
