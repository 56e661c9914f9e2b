/*
 * Customizes the chatting page's title bar and default avatar. getCustomTitleView inflates a 45dp
 * bar in the primary color. It picks the title text by conversation type, whitens the back button
 * and its left drawable, and in P2P chats wires a menu button to an action sheet. The sheet opens
 * the peer's home page through ARouter, clears the local message history after confirmation, or
 * blacklists the peer through the API after confirmation, with a progress indicator and a toast.
 * User ids go through IMHelper: the raw form for the router and the server, and the prefixed chat
 * form for the conversation lookup.
 */
package com.norrolio.l3_common.util.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l3_common.R;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ProgressUtil;
import com.google.gson.JsonObject;

public class CustomImChattingPageUI extends IMChattingPageUI {
    public CustomImChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needHideTitleView(Fragment context, YWConversation conversation) {
        return false;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getCustomTitleView(final Fragment fragment, Context context, LayoutInflater inflater, final YWConversation conversation) {
        // The layout is inflated without a parent (hence the lint suppression), so it gets
        // explicit layout params: full width and 45dp high.
        View top = inflater.inflate(R.layout.demo_custom_chatting_title, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(45));
        top.setLayoutParams(params);
        top.setBackgroundColor(ContextCompat.getColor(Arad.app, R.color.colorPrimary));
        TextView title = top.findViewById(R.id.title);
        String userName = null;
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation
                    .getConversationBody();

            if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
                //名字来源1：会话联系人的显示名
                userName = conversationBody.getContact().getShowName();
            } else {
                //名字来源2：联系人资料中的显示名
                YWIMKit imKit = IMHelper.getInstance().getImKit();
                // Before login or after logout getImKit returns null, so this step is skipped and
                // the user id becomes the title.
                if (imKit != null) {
                    IYWContact contact = imKit.getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
                    if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                        userName = contact.getShowName();
                    }
                }
            }
            //名字来源3：仍为空时，直接使用userId
            if (TextUtils.isEmpty(userName)) {
                userName = conversationBody.getContact().getUserId();
            }

        } else if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            userName = ((YWTribeConversationBody) conversation
                    .getConversationBody()).getTribe().getTribeName();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
        } else if (conversation.getConversationType() == YWConversationType.SHOP) {
            // Shop chats show the short user id derived from the conversation id.
            userName = AccountUtils.getShortUserID(conversation
                    .getConversationId());
        }
        title.setText(userName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(15);

        TextView backbutton = top.findViewById(R.id.back);
        backbutton.setTextColor(Color.WHITE);
        backbutton.setTextSize(15);
        // Index 0 is the left compound drawable, which is null when the layout sets none. SRC_IN
        // turns its opaque pixels white.
        Drawable drawable = backbutton.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        backbutton.setGravity(Gravity.CENTER_VERTICAL);

        // Routes through the activity's back handling, so it behaves like the system back key.
        backbutton.setOnClickListener(v -> fragment.getActivity().onBackPressed());

        ImageView btn = top.findViewById(R.id.title_button);
        // Group chats hide the button and P2P chats show it. Other types keep whatever visibility
        // the layout gives it.
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            btn.setVisibility(View.GONE);
        } else if (conversation.getConversationType() == YWConversationType.P2P) {
            btn.setOnClickListener(v -> {
                YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
                // The contact's chat id has the app code removed, so showActionMenu always
                // receives a raw id.
                showActionMenu(fragment, IMHelper.getRawUserId(conversationBody.getContact().getUserId()));
            });
            btn.setVisibility(View.VISIBLE);
            //意见反馈处理
            String feedbackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
            // An empty preference is skipped, so it can never match. When the stored feedback
            // account equals this conversation's short user id, the menu is hidden again.
            if (!TextUtils.isEmpty(feedbackAccount) && feedbackAccount.equals(AccountUtils.getShortUserID(conversation.getConversationId()))) {
                btn.setVisibility(View.GONE);
            }
        }
        return top;
    }

    @Override
    public int getDefaultHeadImageResId() {
        return R.drawable.default_avatar;
    }

    /**
     * Expects a raw user id. The indices 0, 1 and 2 follow the order of the strings given to
     * setMenus, so reordering the menu means reordering the branches.
     */
    private void showActionMenu(Fragment fragment, final String userId) {
        new ActionSheet.Builder().setMenus("TA的主页", "清空消息", "拉黑")
                .setListener((id, clickIndex, extData) -> {
                    if (clickIndex == 0) {   // 用户主页
                        ARouter.getInstance()
                                .build(RouterPath.USER_HOME_PAGE)
                                .withString("user_id", IMHelper.getRawUserId(userId))
                                .navigation(fragment.getActivity());
                    } else if (clickIndex == 1) { // 清空消息
                        // Clearing happens only from the positive button. With no kit or no stored
                        // conversation, nothing is deleted.
                        new AlertFragment.Builder(fragment.getActivity())
                                .setTitle("提示")
                                .setMessage("确定要清空消息吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    YWIMKit kit = IMHelper.getInstance().getImKit();
                                    if (kit != null) {
                                        // The conversation is looked up by the prefixed chat id,
                                        // the same form used for other IM kit calls. One not yet
                                        // stored has no history to clear.
                                        YWConversation conversation = kit.getIMCore().getConversationService()
                                                .getConversationByUserId(IMHelper.getChatUserId(userId));
                                        if (conversation != null) {
                                            // Removes every message of the conversation through
                                            // its message loader.
                                            conversation.getMessageLoader().deleteAllMessage();
                                        }
                                    }
                                }).create().show(fragment.getActivity().getSupportFragmentManager(),
                                "alert_clean");
                    } else if (clickIndex == 2) { // 拉黑
                        // Blacklisting is sent to the server with the raw id. The IM conversation
                        // itself is left untouched here.
                        new AlertFragment.Builder(fragment.getContext())
                                .setTitle("提示")
                                .setMessage("拉黑用户后，TA将不能和你聊天、不能评论你的主题、不能访问你的主页")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("继续拉黑", (dialog, which) -> {
                                    // The progress shown here is hidden in both onNext and
                                    // onError, so every result that reaches the observer closes
                                    // it.
                                    ProgressUtil.showProgress();
                                    API.getInstance(ApiService.class)
                                            .blackAdd(IMHelper.getRawUserId(userId))
                                            .compose(RxHelper.handleJsonResult())
                                            .subscribe(new SimpleObserver<JsonObject>() {
                                                @Override
                                                public void onNext(JsonObject jsonObject) {
                                                    ProgressUtil.hideProgress();
                                                    ToastUtils.showShort("用户已加入黑名单");
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ProgressUtil.hideProgress();
                                                    // The error is handed to the shared error display,
                                                    // and no retry is attempted.
                                                    CommonUtil.showErrorMsg(e);
                                                }
                                            });
                                })
                                .create().show(fragment.getActivity().getSupportFragmentManager(),
                                "alert_black");
                    }
                }).create().show(fragment.getActivity().getSupportFragmentManager(), "action_menu");
    }

}
