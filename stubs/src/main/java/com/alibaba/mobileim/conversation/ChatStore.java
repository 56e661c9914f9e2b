/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the process-wide chat
 * service. It keeps, for every account, its conversations with their messages and unread counts,
 * which accounts are logged in, and each account's conversation listeners. A message sent by A to B
 * goes into A's conversation with B (read) and B's conversation with A (one more unread), and both
 * accounts' listeners are told on the main thread.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatStore {
    /** onError code of a send from an account that is not logged in. */
    public static final int ERROR_NOT_LOGGED_IN = 1;

    private static final ChatStore INSTANCE = new ChatStore();

    /** owner user id -> contact user id -> the owner's conversation with that contact. */
    private final Map<String, Map<String, YWConversation>> conversations = new HashMap<>();
    private final Map<String, List<IYWConversationListener>> listeners = new HashMap<>();
    private final Set<String> loggedIn = new HashSet<>();

    private ChatStore() {
    }

    public static ChatStore get() {
        return INSTANCE;
    }

    public synchronized void login(String userId) {
        loggedIn.add(userId);
    }

    public synchronized void logout(String userId) {
        loggedIn.remove(userId);
    }

    /** The conversation service of one account. */
    public IYWConversationService serviceOf(String owner, String appKey) {
        return new IYWConversationService() {
            @Override
            public List<YWConversation> getConversationList() {
                return list(owner);
            }

            @Override
            public int getAllUnreadCount() {
                int count = 0;
                for (YWConversation conversation : list(owner)) {
                    count += conversation.getUnreadCount();
                }
                return count;
            }

            @Override
            public YWConversation getConversationByUserId(String userId) {
                return conversation(owner, userId, appKey);
            }

            @Override
            public void deleteConversation(YWConversation conversation) {
                clear(conversation, true);
            }

            @Override
            public void addConversationListener(IYWConversationListener listener) {
                synchronized (ChatStore.this) {
                    List<IYWConversationListener> list = listeners.get(owner);
                    if (list == null) {
                        list = new ArrayList<>();
                        listeners.put(owner, list);
                    }
                    if (!list.contains(listener)) {
                        list.add(listener);
                    }
                }
            }

            @Override
            public void removeConversationListener(IYWConversationListener listener) {
                synchronized (ChatStore.this) {
                    List<IYWConversationListener> list = listeners.get(owner);
                    if (list != null) {
                        list.remove(listener);
                    }
                }
            }
        };
    }

    /** Sets the conversation's unread count to 0 (the owner has seen it). */
    public void markRead(YWConversation conversation) {
        synchronized (this) {
            if (conversation.unreadCount == 0) {
                return;
            }
            conversation.unreadCount = 0;
        }
        notifyListeners(conversation.owner);
    }

    synchronized YWConversation conversation(String owner, String contact, String appKey) {
        Map<String, YWConversation> ofOwner = conversations.get(owner);
        if (ofOwner == null) {
            ofOwner = new LinkedHashMap<>();
            conversations.put(owner, ofOwner);
        }
        YWConversation conversation = ofOwner.get(contact);
        if (conversation == null) {
            conversation = new YWConversation(owner, new YWContactImpl(contact, appKey));
            ofOwner.put(contact, conversation);
        }
        return conversation;
    }

    synchronized List<YWMessage> messages(YWConversation conversation) {
        return new ArrayList<>(conversation.messages);
    }

    /** Drops the owner's copy of the messages; with unlist, also takes it off the list. */
    void clear(YWConversation conversation, boolean unlist) {
        synchronized (this) {
            conversation.messages.clear();
            conversation.unreadCount = 0;
            if (unlist) {
                conversation.listed = false;
            }
        }
        notifyListeners(conversation.owner);
    }

    void send(YWConversation from, YWMessage message, IWxCallback callback) {
        YWConversation to = null;
        synchronized (this) {
            if (loggedIn.contains(from.owner)) {
                message.authorId = from.owner;
                message.time = System.currentTimeMillis();
                from.messages.add(message);
                from.listed = true;
                from.unreadCount = 0;

                to = conversation(from.contact.getUserId(), from.owner, from.contact.getAppKey());
                to.messages.add(message);
                to.listed = true;
                to.unreadCount++;
            }
        }
        if (to == null) {
            callback.onError(ERROR_NOT_LOGGED_IN, "未登录");
            return;
        }
        notifyListeners(from.owner);
        notifyListeners(to.owner);
        callback.onSuccess(message);
    }

    private synchronized List<YWConversation> list(String owner) {
        List<YWConversation> list = new ArrayList<>();
        Map<String, YWConversation> ofOwner = conversations.get(owner);
        if (ofOwner != null) {
            for (YWConversation conversation : ofOwner.values()) {
                if (conversation.listed) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond()));
        return list;
    }

    /** Runs the owner's listeners on the main thread: at once when called there, else posted. */
    private void notifyListeners(String owner) {
        List<IYWConversationListener> toCall;
        synchronized (this) {
            List<IYWConversationListener> list = listeners.get(owner);
            toCall = list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
        Runnable run = () -> {
            for (IYWConversationListener listener : toCall) {
                listener.onItemUpdated();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
