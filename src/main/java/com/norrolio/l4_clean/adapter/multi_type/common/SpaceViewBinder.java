/*
 * Draws a Space as a plain View whose size is reset on every bind. The background is set only when
 * the colour differs from the one the holder applied last, so unchanged colours are not set again.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrolio.l3_common.util.ViewUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 空白
 */

public class SpaceViewBinder extends ItemViewBinder<Space, SpaceViewBinder.ViewHolder>{
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = new View(inflater.getContext());
        // These are only the starting layout params; each bind then applies the item's width and
        // height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Space space) {
        ViewUtil.resetSize(holder.itemView, space.width, space.height);
        // The cached colour starts at 0, so binding a transparent Space to a new holder skips this
        // call and leaves the View without a background.
        if (holder.color != space.color) {
            holder.itemView.setBackgroundColor(space.color);
            holder.color = space.color;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        int color;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
