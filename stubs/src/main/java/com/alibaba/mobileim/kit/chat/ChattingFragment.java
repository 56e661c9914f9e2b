/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the chat of one account
 * with one contact, built in code. From top to bottom: the title (from the bound IMChattingPageUI
 * advice, or the contact's name), the messages (custom rows from the bound IMChattingPageOperateion
 * advice, which also gets the taps), the reply bar from that advice, and a text input with a send
 * button. The reply bar's items 6001 and 6002 without a listener of their own take a picture with
 * the camera or pick one from the album (the Album library) and send it as an image message.
 * While shown, the conversation is kept read and follows new messages.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.ChatStore;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.yanzhenjie.album.Album;

import java.util.ArrayList;
import java.util.List;

public class ChattingFragment extends Fragment implements Pointcut {
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_CONTACT = "contact";
    private static final String ARG_APP_KEY = "appKey";
    /** The SDK's own reply bar items: take a picture, pick one from the album. */
    private static final int ITEM_CAMERA = 6001;
    private static final int ITEM_ALBUM = 6002;
    /** Send timeout handed to the sender; in-process sends answer at once. */
    private static final long SEND_TIMEOUT = 120;

    private String account;
    private IYWConversationService conversationService;
    private YWConversation conversation;
    private IMChattingPageUI pageUI;
    private IMChattingPageOperateion pageOperation;
    private final YWContactHeadLoadHelper headLoadHelper = new YWContactHeadLoadHelper();
    private final List<YWMessage> messages = new ArrayList<>();
    private ListView listView;
    private MessageAdapter adapter;

    private final IYWConversationListener conversationListener = this::refresh;

    public static ChattingFragment newInstance(String account, String contact, String appKey) {
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account);
        args.putString(ARG_CONTACT, contact);
        args.putString(ARG_APP_KEY, appKey);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        account = args.getString(ARG_ACCOUNT);
        YWIMKit kit = YWAPI.getIMKitInstance(account, args.getString(ARG_APP_KEY));
        conversationService = kit.getConversationService();
        conversation = conversationService.getConversationByUserId(args.getString(ARG_CONTACT));

        for (Object advice : AdviceBinder.createAdvices(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this)) {
            if (advice instanceof IMChattingPageUI && pageUI == null) {
                pageUI = (IMChattingPageUI) advice;
            } else if (advice instanceof IMChattingPageOperateion && pageOperation == null) {
                pageOperation = (IMChattingPageOperateion) advice;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        View title = createTitle(context, inflater);
        if (title != null) {
            root.addView(title);
        }

        listView = new ListView(context);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (pageOperation != null) {
                pageOperation.onMessageClick(this, messages.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        List<ReplyBarItem> items = new ArrayList<>();
        if (pageOperation != null) {
            items = pageOperation.getCustomReplyBarItemList(this, conversation, items);
        }
        if (items != null && !items.isEmpty()) {
            LinearLayout replyBar = new LinearLayout(context);
            replyBar.setOrientation(LinearLayout.HORIZONTAL);
            for (ReplyBarItem item : items) {
                Button button = new Button(context);
                if (item.getItemId() > 0) {
                    button.setId(item.getItemId());
                }
                button.setText(item.getItemLabel());
                if (item.getItemImageRes() != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemImageRes(), 0, 0);
                }
                button.setOnClickListener(item.getOnClicklistener() != null ? item.getOnClicklistener() : v -> {
                    if (item.getItemId() == ITEM_CAMERA) {
                        Album.camera(context).image().onResult((code, path) -> send(YWMessageChannel.createImageMessage(path), null)).start();
                    } else if (item.getItemId() == ITEM_ALBUM) {
                        Album.image(context).singleChoice()
                                .onResult((code, files) -> send(YWMessageChannel.createImageMessage(files.get(0).getPath()), null)).start();
                    }
                });
                replyBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(replyBar);
        }

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        EditText input = new EditText(context);
        input.setHint("输入消息");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            send(YWMessageChannel.createTextMessage(text), input);
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }

    /** Sends the message; once sent, clears the input (if any); a failure shows its reason. */
    private void send(YWMessage message, @Nullable EditText input) {
        conversation.getMessageSender().sendMessage(message, SEND_TIMEOUT, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (input != null) {
                    input.setText("");
                }
            }

            @Override
            public void onError(int code, String info) {
                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationService.addConversationListener(conversationListener);
        refresh();
    }

    @Override
    public void onPause() {
        conversationService.removeConversationListener(conversationListener);
        super.onPause();
    }

    /** The advice's title unless it hides the title; the contact's name without one. */
    private View createTitle(Context context, LayoutInflater inflater) {
        View title = null;
        if (pageUI != null) {
            if (pageUI.needHideTitleView(this, conversation)) {
                return null;
            }
            title = pageUI.getCustomTitleView(this, context, inflater, conversation);
        }
        if (title == null) {
            TextView name = new TextView(context);
            name.setText(conversation.getConversationId());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setGravity(Gravity.CENTER);
            int padding = dp(12);
            name.setPadding(padding, padding, padding, padding);
            title = name;
        }
        return title;
    }

    /** Shows the messages as they are now and marks the conversation read. */
    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getMessageLoader().getMessageList());
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
        ChatStore.get().markRead(conversation);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String textOf(YWMessage message) {
        YWMessageBody body = message.getMessageBody();
        if (body instanceof YWGeoMessageBody) {
            return "[位置] " + ((YWGeoMessageBody) body).getAddress();
        }
        if (body instanceof YWImageMessageBody) {
            return "[图片]";
        }
        if (body instanceof YWCustomMessageBody && !TextUtils.isEmpty(body.getSummary())) {
            return body.getSummary();
        }
        return body.getContent();
    }

    /**
     * Custom view types first (0 .. count-1, from the operation advice), then the plain row: the
     * message as text, own messages on the right.
     */
    private class MessageAdapter extends BaseAdapter {

        private int customTypeCount() {
            return pageOperation == null ? 0 : pageOperation.getCustomViewTypeCount();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return customTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (pageOperation != null) {
                int type = pageOperation.getCustomViewType(messages.get(position));
                if (type >= 0 && type < customTypeCount()) {
                    return type;
                }
            }
            return customTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YWMessage message = messages.get(position);
            int type = getItemViewType(position);
            if (type < customTypeCount()) {
                View custom = pageOperation.getCustomView(ChattingFragment.this, message, convertView, type, headLoadHelper);
                if (custom != null) {
                    return custom;
                }
            }
            // A message with no custom view is shown as one line of plain text, aligned right for
            // the account's own messages. There is no avatar or bubble, as there would be in the
            // SDK's own chat rows.
            TextView row;
            if (convertView instanceof TextView) {
                row = (TextView) convertView;
            } else {
                row = new TextView(parent.getContext());
                int padding = dp(10);
                row.setPadding(padding, padding, padding, padding);
            }
            row.setText(textOf(message));
            row.setGravity(TextUtils.equals(account, message.getAuthorId()) ? Gravity.END : Gravity.START);
            return row;
        }
    }
}
