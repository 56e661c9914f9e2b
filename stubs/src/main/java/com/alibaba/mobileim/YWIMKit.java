/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: one account's handle on the
 * in-process chat service: login, conversations, contacts and the chat screen.
 */
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.ChatStore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.alibaba.mobileim.kit.chat.ChattingFragment;

public class YWIMKit {
    /** onError code of a login without an account. */
    public static final int ERROR_NO_ACCOUNT = 2;

    private final String userId;
    private final YWIMCore core;

    /** The service keeps no passwords: a login opens the kit's own account, whatever the password. */
    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            if (TextUtils.isEmpty(userId)) {
                callback.onError(ERROR_NO_ACCOUNT, "账号为空");
                return;
            }
            ChatStore.get().login(userId);
            callback.onSuccess();
        }

        @Override
        public void logout(IWxCallback callback) {
            ChatStore.get().logout(userId);
            callback.onSuccess();
        }
    };

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        core = new YWIMCore(userId, appKey);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWContactService getContactService() {
        return core.getContactService();
    }

    public YWIMCore getIMCore() {
        return core;
    }

    /** Opens the chat of this kit's account with the given user. */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        return ChattingActivity.createIntent(IMChannel.getApplication(), this.userId, userId, appKey);
    }

    public Fragment getChattingFragment(String userId, String appKey) {
        return ChattingFragment.newInstance(this.userId, userId, appKey);
    }
}
