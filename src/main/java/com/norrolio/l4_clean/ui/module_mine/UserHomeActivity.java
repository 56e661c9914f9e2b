/*
 * Shows one user's profile above the circles they joined, all in a single list: a UserHomeBean
 * header row followed by CircleBean rows from the first page. loadData chains two requests: first
 * the profile by userId, then the circles for the id that the profile returns. The list is redrawn
 * only once both requests have answered. The subscription goes into mRxManage, and the progress
 * shown at the start is hidden on both success and error.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.UserCircleViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.UserHomeHeaderViewBinder;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CircleBean;
import com.norrolio.l4_clean.model.bean.UserHomeBean;
import com.norrolio.l4_clean.util.PtrSpringHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 个人主页：user_id 的资料（无 user_id 为自己）与其加入的圈子
 */
@Route(path = "/dh/userHome")
public class UserHomeActivity extends LTBaseActivity {

    /**
     * Filled by the router injection in onCreate, which comes before loadData; the value is passed
     * to userHome as it is.
     */
    @Autowired(name = "user_id")
    String userId;

    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.list_user_home)
    RecyclerView listUserHome;

    /**
     * Rows the adapter shows: the header first, then the circles; the whole list is rebuilt on
     * each load.
     */
    private final Items items = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    /**
     * Kept for the activity's lifetime; each load replaces only its user field, so the header row
     * stays the same instance.
     */
    private final UserHomeBean header = new UserHomeBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        ButterKnife.bind(this);
        // Injection has to happen before loadData, which sends userId; where it sits relative to
        // the view setup does not matter.
        ARouter.getInstance().inject(this);

        PtrSpringHelper springHelper = new PtrSpringHelper();
        // The same helper that is attached to refreshLayout is also handed to the header binder.
        springHelper.attachTo(refreshLayout, false);
        // Two row types share one list, each with its own binder: the header bean and the circles.
        adapter.register(UserHomeBean.class, new UserHomeHeaderViewBinder(springHelper));
        adapter.register(CircleBean.class, new UserCircleViewBinder());
        listUserHome.setLayoutManager(new LinearLayoutManager(this));
        listUserHome.setAdapter(adapter);

        loadData();
    }

    @Override
    public String setupToolBarTitle() {
        return "个人主页";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    private void loadData() {
        showProgress();
        API.getInstance(L4ApiService.class)
                .userHome(userId)
                .compose(RxHelper.handleResult())
                .flatMap(user -> {
                    header.user = user;
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("user_id", user.getUser_id());
                    return API.getInstance(L4ApiService.class)
                            .userCircle(params, 1, 20)
                            .compose(RxHelper.handleJsonResult())
                            .compose(RxHelper.<CircleBean>convertPage(new TypeToken<ArrayList<CircleBean>>() {
                            }.getType(), 1));
                })
                .subscribe(new SimpleObserver<IPageModel<CircleBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracked in mRxManage alongside the activity's other subscriptions.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(IPageModel<CircleBean> page) {
                        hideProgress();
                        items.clear();
                        // The header goes in first so it sits at position 0; for example, 3
                        // circles give 4 rows.
                        items.add(header);
                        items.addAll(page.getDataList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either request lands here, and the list keeps whatever rows
                        // it showed before.
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }
}
