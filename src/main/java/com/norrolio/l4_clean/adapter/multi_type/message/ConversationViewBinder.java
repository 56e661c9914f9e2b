/*
 * Turns an instant messaging YWConversation into a conversation list row with avatar, name, time
 * of latest activity, a preview of the last message and an unread badge, and handles taps on the
 * row and on its delete button. onBindViewHolder fills the row from either a one to one or a group
 * conversation body. It then stores the conversation in the holder and registers both the content
 * area and the delete view with ViewUtil and this binder. onClick reads the holder back from the
 * tapped view and either opens the chat or deletes the conversation through the conversation
 * service of IMHelper.getInstance().
 */
package com.norrolio.l4_clean.adapter.multi_type.message;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.norrolio.arad.utils.TimeUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l3_common.util.im.IMHelper;
import com.norrolio.l4_clean.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

public class ConversationViewBinder extends ItemViewBinder<YWConversation, ConversationViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_conversation, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull YWConversation item) {
        // The holder keeps the conversation so that onClick acts on whichever conversation the
        // recycled row now shows.
        holder.item = item;

        YWConversationBody conversationBody = item.getConversationBody();
        if (conversationBody instanceof YWP2PConversationBody) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversationBody;
            // The profile from IMHelper is preferred; when it returns null, the contact embedded
            // in the conversation body is used, so the name and avatar always come from the same
            // contact object.
            IYWContact contact = IMHelper.getInstance().getContactProfileInfo(body.getContact().getUserId());
            if (contact == null) {
                contact = body.getContact();
            }

            // An empty or null avatar path loads the bundled default avatar instead; both cases
            // are cropped to a circle.
            if (TextUtils.isEmpty(contact.getAvatarPath())) {
                Glide.with(holder.imgAvatar).load(R.drawable.default_avatar).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
            } else {
                Glide.with(holder.imgAvatar).load(contact.getAvatarPath()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
            }

            holder.textName.setText(contact.getShowName());

        } else if (conversationBody instanceof YWTribeConversationBody) {
            YWTribeConversationBody body = (YWTribeConversationBody) conversationBody;
            // Group conversations take their icon and name from the tribe, with the same default
            // avatar fallback.
            if (TextUtils.isEmpty(body.getTribe().getTribeIcon())) {
                Glide.with(holder.imgAvatar).load(R.drawable.default_avatar).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
            } else {
                Glide.with(holder.imgAvatar).load(body.getTribe().getTribeIcon()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
            }

            holder.textName.setText(body.getTribe().getTribeName());
        }

        // The time is formatted relative to now from the conversation's latest timestamp in
        // milliseconds.
        holder.textTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.getLatestTimeInMillisecond()));

        YWMessage message = item.getLastestMessage();
        if (message != null) {
            YWMessageBody body = message.getMessageBody();
            // The body content is the default preview; the checks below replace it with a
            // bracketed label for voice, video, image, file and location messages.
            String msg = body.getContent();

            if (body instanceof YWAudioMessageBody) {
                msg = "[语音]";
            } else if (body instanceof YWVideoMessageBody) {
                msg = "[视频]";
            }else if (body instanceof YWImageMessageBody) {
                msg = "[图片]";
            }else if (body instanceof YWFileMessageBody) {
                msg = "[文件]";
            }else if (body instanceof YWGeoMessageBody) {
                msg = "[定位]";
            }else if (body instanceof YWCustomMessageBody) {
                // Custom messages use their summary only when it is non-empty; otherwise they keep
                // the raw content.
                if (!TextUtils.isEmpty(body.getSummary())) msg = body.getSummary();
                //TODO 可自行定义自定义消息类型的解析
            }
            holder.textContent.setText(msg);

        } else {
            // The text is cleared explicitly so that a reused row does not keep the previous
            // conversation's preview.
            holder.textContent.setText("");
        }


        // The badge is hidden at zero; for example, an unread count of 3 shows the badge with the
        // text "3".
        if (item.getUnreadCount() == 0) {
            ViewUtils.setVisibility(View.GONE, holder.textMsgCount);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.textMsgCount);
            holder.textMsgCount.setText(String.valueOf(item.getUnreadCount()));
        }

        // These two are the only views whose clicks reach onClick, which tells them apart by id.
        ViewUtil.bindViewHolder(holder, holder.content, holder.textDelete);
        ViewUtil.bindClickListener(this, holder.content, holder.textDelete);

    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        YWConversation item = holder.item;
        switch (v.getId()) {
            // Only one to one conversations open a chat, using the contact's user id; a tap on a
            // group row does nothing here.
            case R.id.content:
                if (item.getConversationBody() instanceof YWP2PConversationBody) {
                    YWP2PConversationBody body = (YWP2PConversationBody) item.getConversationBody();
                    IMHelper.getInstance().chatWith(holder.itemView.getContext(), body.getContact().getUserId());
                }

                break;

            case R.id.text_delete:
                IYWConversationService service = IMHelper.getInstance().getConversationService();
                // Deletion is skipped when IMHelper has no conversation service available.
                if (service != null) {
                    service.deleteConversation(item);
                }

                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_content)
        TextView textContent;
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.guideline_ver)
        Guideline guidelineVer;
        @BindView(R.id.guideline_hor)
        Guideline guidelineHor;
        @BindView(R.id.text_msg_count)
        TextView textMsgCount;

        @BindView(R.id.content)
        ConstraintLayout content;
        @BindView(R.id.text_delete)
        TextView textDelete;

        YWConversation item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
