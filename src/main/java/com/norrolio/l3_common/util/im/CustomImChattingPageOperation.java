/*
 * Customizes the IM kit's chatting page for location sharing and extra reply tools. In one-to-one
 * chats it offers three reply bar items: take photo, choose photo and location. The location item
 * opens LocationActivity and sends the chosen point as a geo message. Messages of sub-type 66
 * whose JSON content has type "location" get a custom view type, and their "data" object is kept
 * as extra data that getCustomView later reads to fill a rounded location bubble. Clicks on
 * sub-type 8 messages open LocationActivity at the message's coordinates.
 */
package com.norrolio.l3_common.util.im;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.R;
import com.norrolio.l3_common.ui.LocationActivity;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.JsonHelper;
import com.skyline.widget.layout.RoundCornerLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomImChattingPageOperation extends IMChattingPageOperateion {
    /**
     * View type for location bubbles. getCustomViewType returns it, getCustomView branches on it,
     * and getCustomViewTypeCount reports this single custom type.
     */
    private static final int TYPE_LOCATION = 0;
    /**
     * Created once in the constructor and reused whenever no recycled bubble view is available.
     */
    private LayoutInflater inflater;

    public CustomImChattingPageOperation(Pointcut pointcut) {
        super(pointcut);

        // Built from the application context, so it does not depend on any fragment being
        // attached.
        inflater = LayoutInflater.from(Arad.app);
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, final YWConversation conversation, List<ReplyBarItem> replyBarItemList) {
        List<ReplyBarItem> replyBarItems = new ArrayList<>();
        if (conversation.getConversationType() == YWConversationType.P2P) {
            ReplyBarItem replyBarItem = null;

            replyBarItem = new ReplyBarItem();
            replyBarItem.setItemId(6001);
            replyBarItem.setItemLabel("拍照");
            replyBarItem.setItemImageRes(R.drawable.toolbar_icon_takephotos);
            replyBarItems.add(replyBarItem);

            replyBarItem = new ReplyBarItem();
            replyBarItem.setItemId(6002);
            replyBarItem.setItemLabel("选择照片");
            replyBarItem.setItemImageRes(R.drawable.toolbar_icon_photo);
            replyBarItems.add(replyBarItem);

            replyBarItem = new ReplyBarItem();
            replyBarItem.setItemLabel("位置");
            // Unlike the numeric ids above, this item's id is a view resource id.
            replyBarItem.setItemId(R.id.tag_location);
            replyBarItem.setItemImageRes(R.drawable.toolbar_icon_location);
            replyBarItem.setOnClicklistener(v -> {
                // The callback's parameters are named longitude, latitude, address, and they are
                // passed on in latitude, longitude, address order.
                LocationActivity.startLocation(fragment.getContext(), (longitude, latitude, address) -> {
                    YWMessage message = YWMessageChannel.createGeoMessage(latitude, longitude, address);
                    // The send uses TIMEOUT. All three callbacks are empty, so this code reports
                    // neither success nor failure to the user.
                    conversation.getMessageSender().sendMessage(message, TIMEOUT, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                });
            });
            replyBarItems.add(replyBarItem);
        }
        return replyBarItems;
    }

    @Override
    public int getCustomViewType(YWMessage ywMessage) {
        if (ywMessage.getSubType() == 66) {
            // 自定义消息，通过MessageBody的content和extraData来传递消息内容
            String content = ywMessage.getMessageBody().getContent();
            // An exception while parsing or reading the JSON is ignored, and the message falls
            // through to the default view type.
            try {
                JsonHelper json = JsonHelper.from(content);
                String type = json.getString("type");
                if ("location".equals(type)) {
                    ywMessage.getMessageBody().setExtraData(json.getAsJsonHelper("data"));
                    return TYPE_LOCATION;
                }
            } catch (Exception e) {
            }
        }
        return super.getCustomViewType(ywMessage);
    }

    @Override
    public int getCustomViewTypeCount() {
        return 1;
    }

    @Override
    public boolean onMessageClick(Fragment context, YWMessage ywMessage) {
        if (ywMessage.getSubType() == 8) {
            YWGeoMessageBody body = (YWGeoMessageBody) ywMessage.getMessageBody();
            Intent intent = new Intent(context.getContext(), LocationActivity.class);
            intent.putExtra("lat", body.getLatitude());
            intent.putExtra("lng", body.getLongitude());
            intent.putExtra("address", body.getAddress());
            context.getContext().startActivity(intent);
            return true;
        }
        return super.onMessageClick(context, ywMessage);
    }

    @Override
    public View getCustomView(Fragment fragment, YWMessage ywMessage, View convertView, int position, YWContactHeadLoadHelper ywContactHeadLoadHelper) {
        if (position == TYPE_LOCATION) {
            JsonHelper json = JsonHelper.from(ywMessage.getMessageBody().getExtraData(), false);
            LocationViewHolder holder;
            // A new view is inflated and given its holder only when nothing is recycled. The cast
            // in the else branch relies on recycled views having come from this branch.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_location, null);
                holder = new LocationViewHolder(convertView);
                convertView.setTag(R.id.tag_view_holder, holder);
            } else {
                holder = (LocationViewHolder) convertView.getTag(R.id.tag_view_holder);
            }

            // Author ids carry the app code prefix, so the local user id is prefixed before the
            // match; it must end the author id, so an id with more digits after it is someone
            // else's. Own and others' bubbles differ only in the first two corner flags.
            if (ywMessage.getAuthorId().endsWith(IMHelper.getChatUserId(AppHolder.getInstance().user.getUser_id()))) {
                holder.locationWrapper.setCornerEnabled(true, false, true, true);
            } else {
                holder.locationWrapper.setCornerEnabled(false, true, true, true);
            }
            holder.textLocation.setText(json.getString("location_name"));
            holder.textLocationDetail.setText(json.getString("detail_address"));
            return convertView;
        }
        return super.getCustomView(fragment, ywMessage, convertView, position, ywContactHeadLoadHelper);
    }

    /**
     * Holds the bubble's three child views, looked up once per inflated view, so rebinding a
     * recycled view skips findViewById.
     */
    private static class LocationViewHolder {
        private TextView textLocation;
        private TextView textLocationDetail;
        private RoundCornerLayout locationWrapper;

        LocationViewHolder(View itemView) {
            textLocation = itemView.findViewById(R.id.text_location);
            textLocationDetail = itemView.findViewById(R.id.text_location_detail);
            locationWrapper = itemView.findViewById(R.id.location_wrapper);
        }
    }

    /**
     * 60 × 1000 = 60000, the timeout passed to sendMessage for geo messages.
     */
    private static final long TIMEOUT = 60 * 1000;

}
