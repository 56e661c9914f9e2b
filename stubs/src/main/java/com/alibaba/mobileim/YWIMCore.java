/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: an account's conversation and
 * contact services.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactImpl;
import com.alibaba.mobileim.conversation.ChatStore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one account's conversation service, looked up in ChatStore once at construction, and a
 * contact service that builds a new contact on each profile lookup and keeps listeners without
 * duplicates.
 */
public class YWIMCore {
    private final IYWConversationService conversationService;
    private final IYWContactService contactService = new IYWContactService() {
        /** Profile listeners are kept; no profile source exists here, so none is ever told. */
        private final List<IContactProfileUpdateListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public IYWContact getContactProfileInfo(String userId, String appKey) {
            return new YWContactImpl(userId, appKey);
        }

        @Override
        public void addProfileUpdateListener(IContactProfileUpdateListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeProfileUpdateListener(IContactProfileUpdateListener listener) {
            listeners.remove(listener);
        }
    };

    YWIMCore(String userId, String appKey) {
        conversationService = ChatStore.get().serviceOf(userId, appKey);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }
}
