/*
 * Shows the system-message screen: two fixed entry rows linking to the reminder and push-record
 * screens, a 12dp spacer, then notifications. loadData fetches the notification list and has Gson
 * convert it to a page. It then reads the current user's stored notifications from LiteOrm, tags
 * the fresh ones with the user id, saves them and appends the stored ones. The toolbar menu either
 * deletes stored notifications or opens the message settings screen.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.common.Space;
import com.norrolio.l4_clean.adapter.multi_type.common.SpaceViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.message.MessageModuleViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.message.NotifyViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.MessageModule;
import com.norrolio.l4_clean.model.bean.NotifyBean;
import com.norrolio.l4_clean.ui.module_mine.MessageSettingActivity;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 系统消息
 */
@Route(path = "/dh/systemMessage")
public class SystemMessageActivity extends LTBaseListActivity<NotifyBean> {
    private final List<MessageModule> messageModules = Arrays.asList(new MessageModule("系统提醒", R.drawable.a_34, "/dh/sysRemind"),
            new MessageModule("推送记录", R.drawable.a_33, "/dh/pushHistory"));
    /**
     * Captures the generic type ArrayList<NotifyBean> so convertPage can have Gson parse into it.
     * A plain class literal would lose the element type.
     */
    private final Type notifyListType = new TypeToken<ArrayList<NotifyBean>>() {
    }.getType();
    private final Items items = new Items();

    @Override
    public String setupToolBarTitle() {
        return "系统消息";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(view -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_more);
        rightButton1.setOnClickListener(v ->
                new ActionSheet.Builder()
                        .setMenus("清空系统通知", "消息提醒设置")
                        .setListener((id, clickIndex, o) -> {
                            // clickIndex follows the order given to setMenus: 0 is clearing
                            // notifications, 1 is message settings.
                            if (clickIndex == 0) {
                                // Confirming deletes stored NotifyBean rows from the local LiteOrm
                                // database, then reloads the list without them.
                                AlertFragment alert = new AlertFragment.Builder(SystemMessageActivity.this)
                                        .setTitle(R.string.alert_title)
                                        .setMessage("确定清空系统通知")
                                        .setPositiveButton(R.string.alert_confirm, (dialog, which) -> {
                                            Arad.db.getLiteOrm().delete(NotifyBean.class);
                                            mPresenter.loadDataFirst();
                                        })
                                        .setNegativeButton(R.string.alert_cancel, null)
                                        .create();
                                alert.show(getSupportFragmentManager(), "alert_clean");
                            } else if (clickIndex == 1) {
                                startActivity(MessageSettingActivity.class);
                            }
                        })
                        .create().show(getSupportFragmentManager(), "action"));
        return true;
    }

    @Override
    protected void initList() {
        super.initList();
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.lineColor)
                .sizeResId(R.dimen.lineSize)
                .build());
    }

    @Override
    protected void initPtr() {
        super.initPtr();
        // A mostly horizontal drag does not start pull-to-refresh.
        getRefreshLayout().disableWhenHorizontalMove(true);
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // Three item classes share the list: MessageModule entries, NotifyBean notifications and
        // the Space gap. Each needs its binder here.
        adapter.register(MessageModule.class, new MessageModuleViewBinder(0));
        adapter.register(NotifyBean.class, new NotifyViewBinder());
        adapter.register(Space.class, new SpaceViewBinder());

        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<NotifyBean>> loadData(Map<String, Object> map, int pageIndex) {
        return API.getInstance(L4ApiService.class)
                .notifyList()
                .compose(RxHelper.handleJsonResult())
                .compose(RxHelper.<NotifyBean>convertPage(notifyListType, pageIndex, true))
                .flatMap(notifyBeans ->
                        loadHistory().map(oldHistory -> {

                            // Requires a user in AppHolder; a null user throws here, and RxJava
                            // turns that into a load error. loadHistory's query has already run
                            // before this map, so fresh rows saved below are not read back as
                            // stored ones in the same load. Because loadHistory observes on the
                            // main thread, this save runs there.
                            String userId = AppHolder.getInstance().user.getUser_id();

                            // Stamping the user id before saving lets loadHistory's userId filter
                            // find these rows later.
                            for (NotifyBean notifyBean : notifyBeans.getDataList()) {
                                notifyBean.setUserId(userId);
                            }
                            //保存新的消息
                            Arad.db.getLiteOrm().save(notifyBeans.getDataList());

                            //追加本地历史消息
                            notifyBeans.getDataList().addAll(oldHistory);

                            // New notifications come first, then stored ones, newest first. For
                            // example, 2 fresh and 5 stored rows give 7 in getDataList(). The
                            // addAll above needs that list to be mutable.
                            return notifyBeans;
                        })
                );
    }

    @Override
    public void loadDataComplete(List<NotifyBean> data) {
        // Rebuilds the rows in a fixed order. With 3 notifications, items holds 2 modules + 1
        // space + 3 = 6 rows. With none, it still holds the 3 header rows.
        items.clear();
        items.addAll(messageModules);
        items.add(Space.withHeight(SizeUtils.dp2px(12)));
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void contentLoadingEmpty() {
        // Reports an empty result through the base's contentLoadingComplete instead of its empty
        // handling, since the module rows and spacer still have to be shown.
        super.contentLoadingComplete();
    }

    /**
     * 加载旧的消息
     *
     * @return 是一个Observable
     */
    private Observable<List<NotifyBean>> loadHistory() {
        // The query runs inside create, so subscribeOn puts it on the io scheduler, and the list
        // is delivered on the Android main thread. It returns the current user's stored
        // notifications sorted by create_time, newest first, emits once and completes.
        return Observable.create((ObservableEmitter<List<NotifyBean>> e) -> {
            ArrayList<NotifyBean> oldHistory = Arad.db.getLiteOrm()
                    .query(QueryBuilder.create(NotifyBean.class)
                            .whereEquals("userId", AppHolder.getInstance().user.getUser_id())
                            .appendOrderDescBy("create_time"));

            e.onNext(oldHistory);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
