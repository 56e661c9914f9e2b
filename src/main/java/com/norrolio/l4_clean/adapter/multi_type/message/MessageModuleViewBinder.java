/*
 * Fills an entry row with a drawable icon, a name and an unread count badge, and opens the row's
 * ARouter path on tap. The layout can be swapped per instance, but any replacement must contain
 * the same three view ids that ButterKnife binds in the holder.
 */
package com.norrolio.l4_clean.adapter.multi_type.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.MessageModule;

import me.drakeet.multitype.ItemViewBinder;

/**
 * An entry row of the message screens: icon, name and unread badge; a tap opens its route.
 */
public class MessageModuleViewBinder extends ItemViewBinder<MessageModule, MessageModuleViewBinder.ViewHolder> implements View.OnClickListener {

    private final int layoutId;

    /**
     * @param layoutId the row layout; 0 for the default one
     */
    public MessageModuleViewBinder(int layoutId) {
        // Resolved once here, so every holder this binder creates uses the same layout.
        this.layoutId = layoutId == 0 ? R.layout.item_message_module : layoutId;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageModule item) {
        holder.item = item;
        holder.imgIcon.setImageResource(item.iconRes);
        holder.textName.setText(item.name);
        // The badge is hidden at 0 or less; its text is still set below, so it is ready when the
        // count rises.
        ViewUtils.setVisibility(item.getMessageCount() > 0 ? View.VISIBLE : View.GONE, holder.textMsgCount);
        // Counts above 99 are capped: 150 shows as 99+, while 42 shows as 42.
        holder.textMsgCount.setText(item.getMessageCount() > 99 ? "99+" : String.valueOf(item.getMessageCount()));
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        // item.link is used as the route path as is; the tapped row's holder comes from the view
        // paired with it during bind.
        ARouter.getInstance().build(holder.item.link).navigation(v.getContext());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_icon)
        ImageView imgIcon;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_msg_count)
        TextView textMsgCount;

        MessageModule item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
