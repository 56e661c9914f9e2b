/*
 * Pages through the circles that one user has joined, taking the user id from the router extra
 * user_id. provideParams puts that id into every request. loadData asks for 20 circles per page,
 * writes the total count into the header text as a side effect, and converts the JSON into a
 * CircleBean page. loadDataComplete refills the adapter's items from the presenter's list, so the
 * view and the presenter stay in step.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.UserCircleViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CircleBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

//全部圈子：user_id 加入的圈子
@Route(path = "/dh/showAllCircle")
public class UserCircleActivity extends LTBaseListActivity<CircleBean> {

    @Autowired(name = "user_id")
    String userId;

    @BindView(R.id.text_circle_count)
    TextView textCircleCount;

    private final Items items = new Items();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // before super: provideParams reads userId
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Binds textCircleCount, which loadData's doOnNext writes to on every page.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_circle;
    }

    @Override
    public String setupToolBarTitle() {
        return "全部圈子";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    protected ArrayMap<String, Object> provideParams() {
        ArrayMap<String, Object> params = super.provideParams();
        // The id is put as it arrived, even when it is null; unlike FollowListActivity there is no
        // fallback to the current user.
        params.put("user_id", userId);
        return params;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(CircleBean.class, new UserCircleViewBinder());
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<CircleBean>> loadData(Map<String, Object> map, int curPage) {
        return API.getInstance(L4ApiService.class)
                .userCircle(map, curPage, 20)
                .compose(RxHelper.handleJsonResult())
                .doOnNext(json -> textCircleCount.setText(String.format("共%s个圈子", json.get("count").getAsString())))
                .compose(RxHelper.convertPage(new TypeToken<ArrayList<CircleBean>>() {
                }.getType(), curPage));
    }

    @Override
    public void loadDataComplete(List<CircleBean> datas) {
        // As in the follow list, the items mirror the presenter's whole list rather than only
        // datas.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }
}
