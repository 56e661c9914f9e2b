/*
 * Binds one forum name per row and shows the section label only on a forum flagged as first of its
 * group. Taps are attached to the name view alone, not the whole row, so the label is not
 * clickable. As in the header binder, the listener gets the item and its position when present;
 * otherwise the tap navigates to the post list for the forum's fid.
 */
package com.norrolio.l4_clean.adapter.multi_type.circle_group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.ForumDetailBean;
import com.norrolio.l4_clean.support.OnItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One forum of the selected circle; the first one has the section label above it. A tap goes to
 * the listener; without one it opens the post screen for the forum.
 */
public class CircleGroupRightItemViewBinder extends ItemViewBinder<ForumDetailBean, CircleGroupRightItemViewBinder.ViewHolder>
        implements View.OnClickListener {

    private final OnItemClickListener<Object> listener;

    public CircleGroupRightItemViewBinder(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_circle_group_right_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ForumDetailBean item) {
        holder.item = item;
        // Set both ways on each bind, because a recycled holder that last showed a first-of-group
        // forum would otherwise keep its label.
        ViewUtils.setVisibility(item.isGroupFirstOne ? View.VISIBLE : View.GONE, holder.textLabel);
        holder.textName.setText(item.getName());
        // The holder is paired with textName, the same view that gets the click listener, so
        // getViewHolder in onClick reads it from the clicked view.
        ViewUtil.bindViewHolder(holder, holder.textName);
        ViewUtil.bindClickListener(this, holder.textName);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        if (listener != null) {
            listener.onItemClick(holder.item, getPosition(holder));
        } else {
            // Unlike the header row, the fid here is the forum's own getFid value.
            ARouter.getInstance().build("/dh/showPost")
                    .withString("circleTitle", holder.item.getName())
                    .withString("fid", holder.item.getFid())
                    .navigation(v.getContext());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textLabel;
        final TextView textName;
        ForumDetailBean item;

        ViewHolder(View itemView) {
            super(itemView);
            textLabel = itemView.findViewById(R.id.text_label);
            textName = itemView.findViewById(R.id.text_name);
        }
    }
}
