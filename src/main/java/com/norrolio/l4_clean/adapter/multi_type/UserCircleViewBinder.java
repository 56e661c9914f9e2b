package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.CircleBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row for a CircleBean. It only inflates item_user_circle, so every row shows the layout as it
 * stands.
 */
public class UserCircleViewBinder extends ItemViewBinder<CircleBean, UserCircleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_user_circle, parent, false));
    }

    /**
     * Empty: no field of the item is written to the row.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CircleBean item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
