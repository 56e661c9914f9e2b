/*
 * Binds a circle's icon, cropped to a circle, and its name into a header row, and handles taps on
 * the whole row. onBindViewHolder stores the item in the holder and pairs the holder with itemView
 * through ViewUtil, which is how onClick finds the tapped item again. When a listener is given, it
 * gets the item and its adapter position; otherwise the tap routes straight to the post list
 * screen.
 */
package com.norrolio.l4_clean.adapter.multi_type.circle_group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.CircleGroupChildBean;
import com.norrolio.l4_clean.support.OnItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The selected circle above its forums. A tap goes to the listener; without one it opens the post
 * screen for the circle's own forum.
 */
public class CircleGroupRightHeaderViewBinder extends ItemViewBinder<CircleGroupChildBean, CircleGroupRightHeaderViewBinder.ViewHolder>
        implements View.OnClickListener {

    /**
     * May be null, which switches taps to the built-in navigation.
     */
    private final OnItemClickListener<Object> listener;

    public CircleGroupRightHeaderViewBinder(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_circle_group_right_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CircleGroupChildBean item) {
        holder.item = item;
        Glide.with(holder.imgIcon).load(item.getIcon_tburl()).apply(RequestOptions.circleCropTransform()).into(holder.imgIcon);
        holder.textName.setText(item.getName());
        // Done on every bind because holders are reused; the view must carry this holder before a
        // tap reaches onClick.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        // The holder comes back from the tapped view, so the item used is the one bound most
        // recently.
        ViewHolder holder = ViewUtil.getViewHolder(v);
        if (listener != null) {
            listener.onItemClick(holder.item, getPosition(holder));
        } else {
            // fid comes from the circle's type_value, and circleTitle is its display name.
            ARouter.getInstance().build("/dh/showPost")
                    .withString("circleTitle", holder.item.getName())
                    .withString("fid", holder.item.getType_value())
                    .navigation(v.getContext());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView textName;
        CircleGroupChildBean item;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            textName = itemView.findViewById(R.id.text_name);
        }
    }
}
