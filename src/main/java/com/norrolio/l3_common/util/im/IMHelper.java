/*
 * Keeps one IM kit per process and wraps login and logout as RxJava Observables. Login creates a
 * kit for the user and app key. On success it registers a conversation listener, which pushes the
 * unread total into MessageCountPool and posts a new-message event on the bus, and a profile
 * listener, which posts an update event. Logout removes both listeners and then drops the kit. The
 * chat and profile helpers return quietly or yield null while no kit is set. Static helpers
 * convert between raw ids and chat ids carrying the app code prefix.
 */
package com.norrolio.l3_common.util.im;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.R;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.util.MessageCountPool;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

/**
 * 封装IMKit，简化使用
 */

public class IMHelper {
    /**
     * Holder-class idiom: the JVM creates the instance when Singleton is first initialized, at the
     * first call, and class initialization is thread-safe.
     */
    public static IMHelper getInstance() {
        return Singleton.instance;
    }

    /**
     * The kit is assigned right away, before login succeeds, so getImKit returns it even if the
     * login later fails. The login request itself runs only when the Observable is subscribed.
     */
    public Observable<Boolean> login(final String userId, final String psw) {
        imKit = (YWIMKit) YWAPI.getIMKitInstance(userId, appKey());
        IYWLoginService loginService = imKit.getLoginService();
        final YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, psw);
        return Observable.create(e -> loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                // The listeners are registered before onNext, so subscribers reacting to success
                // already get unread updates.
                updateListener(true);
                e.onNext(true);
                e.onComplete();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
                Logger.d("登陆失败 " + description + " " + errCode);
                // The kit's code and description are carried in an IMException for the subscriber.
                e.onError(new IMException(description, errCode));
            }
        }));
    }

    public Observable<Boolean> logout() {
        // With no kit there is nothing to log out of, so true is emitted at once.
        if (imKit == null) {
            return Observable.just(true);
        }
        IYWLoginService loginService = imKit.getLoginService();
        return Observable.create(e -> loginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // Listeners must be removed before imKit is cleared, because updateListener
                // returns early when the kit is null.
                updateListener(false);
                imKit = null;
                e.onNext(true);
                e.onComplete();
            }

            @Override
            public void onError(int errCode, String description) {
                e.onError(new IMException(description, errCode));
            }

            @Override
            public void onProgress(int i) {

            }
        }));
    }

    @Nullable
    public YWIMKit getImKit() {
        return imKit;
    }

    @Nullable
    public IYWConversationService getConversationService() {
        return imKit == null ? null : imKit.getConversationService();
    }

    public void openChattingActivity(Context context, String userId) {
        // Unlike chatWith, this also returns on a null context, and it starts the activity without
        // FLAG_ACTIVITY_NEW_TASK, so it needs a context that can start activities directly.
        if (context == null || userId == null || imKit == null) {
            return;
        }
        userId = getChatUserId(userId);
        context.startActivity(imKit.getChattingActivityIntent(userId, appKey()));
    }

    public Fragment getChattingFragment(String userId) {
        if (userId == null || imKit == null) {
            return null;
        }
        userId = getChatUserId(userId);
        return imKit.getChattingFragment(userId, appKey());
    }

    public void chatWith(Context context, String userId) {
        if (userId == null || imKit == null) {
            return;
        }
        userId = getChatUserId(userId);
        Intent intent = imKit.getChattingActivityIntent(userId, appKey());
        // The new-task flag lets a non-activity context, such as the application, start the chat
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Nullable
    public IYWContact getContactProfileInfo(@Nullable String userId) {
        if (userId == null || imKit == null) {
            return null;
        }
        userId = getChatUserId(userId);
        return imKit.getIMCore().getContactService().getContactProfileInfo(userId, appKey());
    }

    /**
     * Adds the app_code string as a prefix unless the id already starts with it. With code "P",
     * "42" becomes "P42" and "P42" stays as it is. Null becomes "".
     */
    public static String getChatUserId(@Nullable String userId) {
        if (userId == null) {
            userId = "";
        } else {
            String code = Arad.app.getResources().getString(R.string.app_code);
            if (!userId.startsWith(code)) {
                userId = code + userId;
            }
        }

        return userId;
    }

    /**
     * Removes every occurrence of the code, not only a leading one: with code "P", "P42" becomes
     * "42". Null becomes "".
     */
    public static String getRawUserId(@Nullable String userId) {
        if (userId == null) {
            userId = "";
        } else {
            String code = Arad.app.getResources().getString(R.string.app_code);
            userId = userId.replace(code, "");
        }
        return userId;
    }

    public static String appKey() {
        return Arad.app.getResources().getString(R.string.im_appkey);
    }

    /**
     * Always removes before adding, so repeated logins never register a listener twice. Removal
     * works because each listener is a single final instance.
     */
    private void updateListener(boolean add) {
        if (imKit == null) {
            return;
        }
        IYWConversationService conversationService = imKit.getIMCore().getConversationService();
        conversationService.removeConversationListener(conversationListener);
        if (add)
            conversationService.addConversationListener(conversationListener);

        IYWContactService contactService = imKit.getIMCore().getContactService();
        contactService.removeProfileUpdateListener(contactProfileUpdateListener);
        if (add)
            contactService.addProfileUpdateListener(contactProfileUpdateListener);
    }

    private final EventModel.NewMessageEvent newMessageEvent = new EventModel.NewMessageEvent("message");
    /**
     * Ignores which conversation changed and recomputes the total unread count, using 0 when no
     * service exists. The same event object is posted every time.
     */
    private final IYWConversationListener conversationListener = () -> {
        IYWConversationService conversationService = getConversationService();
        int count = 0;
        if (conversationService != null) {
            count = conversationService.getAllUnreadCount();
        }
        MessageCountPool.getInstance().updateMessageCount("message", "im", count);

        Arad.bus.post(newMessageEvent);
    };

    private final EventModel.ContactProfileUpdateEvent contactProfileUpdateEvent = new EventModel.ContactProfileUpdateEvent();
    /**
     * Only the overload that takes an id and app key posts an event; the one without arguments
     * does nothing.
     */
    private final IContactProfileUpdateListener contactProfileUpdateListener = new IContactProfileUpdateListener() {
        @Override
        public void onProfileUpdate() {

        }

        @Override
        public void onProfileUpdate(String userId, String appKey) {
            Arad.bus.post(contactProfileUpdateEvent);
        }
    };

    /**
     * Set by login, cleared after a successful logout, and checked for null by every helper.
     */
    @Nullable
    private YWIMKit imKit;

    private static class Singleton {
        private static IMHelper instance = new IMHelper();
    }
}
