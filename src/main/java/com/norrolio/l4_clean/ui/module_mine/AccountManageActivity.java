/*
 * Shows the account management list: the main account, read from stored preferences, followed by
 * sub-accounts fetched from the server and a trailing add-account entry. onCreate first fills the
 * list with the main user alone. It then sets up a MultiTypeAdapter that draws User rows and the
 * AddAccount row with separate binders, starts the request and registers on the event bus. Every
 * later reload goes through getAccountList, which rebuilds the whole list in the same order. A
 * reload can come from a login event, an add-sub-account event or a refresh event carrying this
 * screen's tag.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.user.AddAccount;
import com.norrolio.l4_clean.adapter.multi_type.user.AddAccountViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.user.UserAccountItemViewBinder;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.UUID;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//账号管理

@Route(path = "/dh/acc_mag")
public class AccountManageActivity extends LTBaseActivity {

    @BindView(R.id.list_account)
    RecyclerView listAccount;

    /**
     * Backing list shared with userAdapter; it is changed in place and then announced with
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    private final Items items = new Items();
    private MultiTypeAdapter userAdapter;

    /**
     * Built once from preferences in onCreate and put back at the head of the list on every
     * reload, so the main account stays first even when the server returns no sub-accounts.
     */
    private final User mainUser = new User();

    /**
     * Random per instance and handed to the User row binder; onRefreshEvent reloads only for
     * events carrying this exact tag, so refresh events with any other tag are ignored.
     */
    private final String refreshTag = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        ButterKnife.bind(this);

        //添加主账号信息
        mainUser.setHead(Arad.preferences.getString("main_user_head"));
        mainUser.setName(Arad.preferences.getString("main_user_name"));
        mainUser.setToken(Arad.preferences.getString("main_user_token"));
        mainUser.setUser_id(Arad.preferences.getString("main_user_user_id"));
        items.add(mainUser);

        userAdapter = new MultiTypeAdapter(items);
        userAdapter.register(User.class, new UserAccountItemViewBinder(refreshTag));
        userAdapter.register(AddAccount.class, new AddAccountViewBinder());
        listAccount.setLayoutManager(new LinearLayoutManager(this));
        listAccount.setAdapter(userAdapter);
        listAccount.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.lineColor)
                .margin(SizeUtils.dp2px(68), 0)
                .build());

        getAccountList();

        // Registration comes after the first request has started; the subscriber methods below run
        // only while registered, and onDestroy removes the registration.
        Arad.bus.register(this);
    }


    @Override
    protected void onDestroy() {
        Arad.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public String setupToolBarTitle() {
        return "账号管理";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    /**
     * Requests sub-accounts with the stored main-user token; the progress indicator is hidden
     * again on both success and error.
     */
    private void getAccountList() {
        showProgress();

        API.getInstance(L4ApiService.class)
                .listAccount(Arad.preferences.getString("main_user_token"))
                .compose(RxHelper.handleListResult())
                .subscribe(new SimpleObserver<List<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the subscription in mRxManage together with the activity's other
                        // requests.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(List<User> users) {
                        hideProgress();

                        // Rebuilds from scratch: main user, then each returned sub-account, then
                        // the add entry. With two sub-accounts the list becomes four rows.
                        items.clear();
                        items.add(mainUser);
                        items.addAll(users);
                        //添加新增子账号操作
                        items.add(new AddAccount());
                        userAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // On failure the list keeps what it showed before, which on the first load
                        // is just the main user.
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        getAccountList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventModel.RefreshEvent event) {
        if (TextUtils.equals(event.tag, refreshTag)) {
            getAccountList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSubAccount(EventModel.AddSubAccountEvent event){
        getAccountList();
    }
}
