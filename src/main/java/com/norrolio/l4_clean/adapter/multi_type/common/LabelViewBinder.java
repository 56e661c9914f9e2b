/*
 * Draws a Label as a row that holds only a TextView. Text, size, padding and colour are applied on
 * every bind. Gravity and background are set only when they differ from what the view already has,
 * so a recycled holder skips calls that would change nothing.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolio.l3_common.util.ViewUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 文字标签
 */

public class LabelViewBinder extends ItemViewBinder<Label, LabelViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The TextView is built in code with no layout resource, and it is the holder's whole item
        // view.
        TextView view = new TextView(inflater.getContext());
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Label item) {
        holder.textView.setText(item.label);
        if (holder.textView.getGravity() != item.gravity) {
            holder.textView.setGravity(item.gravity);
        }
        // The size is reset on every bind, because a recycled view may still carry the size of
        // another Label.
        ViewUtil.resetSize(holder.itemView, item.width, item.height);
        // The cached colour starts at 0, so a transparent label on a new holder skips this call
        // and keeps the TextView's default background.
        if (holder.backgroundColor != item.backgroundColor) {
            holder.itemView.setBackgroundColor(item.backgroundColor);
            holder.backgroundColor = item.backgroundColor;
        }
        // The array length picks the resetPadding overload. For example, {8, 4} calls
        // resetPadding(view, 8, 4), and any values past the fourth are ignored.
        if (item.padding != null && item.padding.length != 0) {
            if (item.padding.length >= 4) {
                ViewUtil.resetPadding(holder.textView, item.padding[0], item.padding[1], item.padding[2], item.padding[3]);
            } else if (item.padding.length >= 3) {
                ViewUtil.resetPadding(holder.textView, item.padding[0], item.padding[1], item.padding[2]);
            } else if (item.padding.length >= 2) {
                ViewUtil.resetPadding(holder.textView, item.padding[0], item.padding[1]);
            } else if (item.padding.length >= 1) {
                ViewUtil.resetPadding(holder.textView, item.padding[0]);
            }
        } else {
            ViewUtil.resetPadding(holder.textView, 0);
        }
        holder.textView.setTextColor(item.textColor);
        // The float overload of TextView.setTextSize reads the value as scaled pixels (sp).
        holder.textView.setTextSize(item.textSize);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        /**
         * This is the last background colour applied to this holder, kept so an unchanged colour
         * is not set again.
         */
        int backgroundColor;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
