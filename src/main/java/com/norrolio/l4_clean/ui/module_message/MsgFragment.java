/*
 * Shows the message tab: four fixed module rows followed by the IM conversations. The list is
 * rebuilt whenever a new-message or contact-profile event arrives on the bus. On resume and
 * whenever it is shown again, getNotify fetches notification counts. Those counts are stored in
 * MessageCountPool and on the first two modules, and then a new-message event is posted, which
 * this fragment receives itself. The view binding and bus registration are made when the view is
 * created and undone in onDestroyView.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l3_common.util.MessageCountPool;
import com.norrolio.l3_common.util.im.IMHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.message.ConversationViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.message.MessageModuleViewBinder;
import com.norrolio.l4_clean.base.LTBaseFragment;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.MessageModule;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgFragment extends LTBaseFragment implements View.OnClickListener {

    @BindView(R.id.list_msg)
    RecyclerView listMsg;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * One event instance, reused for every post after a count refresh.
     */
    private final EventModel.NewMessageEvent newMessageEvent = new EventModel.NewMessageEvent("message");

    /**
     * Fixed-size list from Arrays.asList. getNotify updates entries by position 0 and 1, so
     * reordering these rows changes which counts they show. The same objects are re-added on every
     * rebuild, so their counts persist.
     */
    private final List<MessageModule> messageModules = Arrays.asList(
            new MessageModule("最近访客", R.drawable.message_icon_visitor, "/dh/recentVisitor"),
            new MessageModule("系统通知", R.drawable.message_icon_system, "/dh/systemMessage"),
            new MessageModule("附近的人", R.drawable.list_head_nearby, "/dh/nearbyPeople"),
            new MessageModule("聊天申请", R.drawable.message_icon_hi, "/dh/chatApply"));

    private final Items items = new Items();
    private MultiTypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first fill so its notify call applies. The list is
        // filled once by hand with a null event, and bus registration comes last.
        initAdapter();
        onNewMessageEvent(null);
        Arad.bus.register(this);
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter(items);
        adapter.register(MessageModule.class, new MessageModuleViewBinder(0));
        adapter.register(YWConversation.class, new ConversationViewBinder());
        listMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        listMsg.setAdapter(adapter);
        listMsg.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.lineColor)
                .sizeResId(R.dimen.lineSize)
                .build());
    }

    @Override
    public String setupToolBarTitle() {
        return "我的消息";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // No listener is attached here, unlike the activities in this package.
        return true;
    }

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_add_friend);
        rightButton1.setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_btn1:
                // Opens the find-people screen on the route /dh/findUser.
                ARouter.getInstance().build("/dh/findUser").navigation(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both bindings made when the view was created, so a recreated view can register
        // again without a duplicate subscription.
        unbinder.unbind();
        Arad.bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(EventModel.NewMessageEvent event) {

        // Rebuilds from scratch: the four module rows first, then every conversation the IM core
        // returns. If the kit or core is not available, only the module rows show.
        items.clear();
        items.addAll(messageModules);

        YWIMKit imKit = IMHelper.getInstance().getImKit();
        if (imKit != null) {
            YWIMCore core = imKit.getIMCore();
            if (core != null) {
                IYWConversationService conversationService = core.getConversationService();
                List<YWConversation> conversations = conversationService.getConversationList();
                items.addAll(conversations);
            }
        }

        // Guarded so the method does nothing to the adapter if run before initAdapter has created
        // it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactProfileUpdateEvent(EventModel.ContactProfileUpdateEvent event) {
        onNewMessageEvent(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on each resume and on each un-hide, because showing a hidden
        // fragment does not call onResume.
        getNotify();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNotify();
        }
    }

    private void getNotify() {
        API.getInstance(L4ApiService.class).userNotifyIndex()
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adding the subscription to mRxManage lets it be disposed along with the
                        // fragment's other requests.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        JsonHelper helper = JsonHelper.from(jsonObject);
                        // Both values are read as ints and also stored in MessageCountPool under
                        // the group "message", so other readers of the pool see the same numbers.
                        int friendMsgCount = helper.getInt("friend_last_post_time");
                        int sysMsgCount = helper.getInt("system_notify_count");

                        MessageCountPool.getInstance().updateMessageCount("message", "friend_last_post_time", friendMsgCount);
                        MessageCountPool.getInstance().updateMessageCount("message", "system_notify_count", sysMsgCount);

                        // Index 0 is the /dh/recentVisitor module and index 1 the
                        // /dh/systemMessage module.
                        messageModules.get(0).setMessageCount(friendMsgCount);
                        messageModules.get(1).setMessageCount(sysMsgCount);

                        // This fragment is itself a subscriber, so the post also rebuilds items
                        // through onNewMessageEvent, and other subscribers receive it too.
                        Arad.bus.post(newMessageEvent);

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only surface as an error message; the counts keep their
                        // previous values.
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }
}
