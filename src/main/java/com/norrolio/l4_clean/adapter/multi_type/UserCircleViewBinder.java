/*
 * Binds CircleBean items to list rows and reacts to taps on them. Each bind loads the icon with a
 * circle crop, sets the name, and saves the bean on the holder. The binder is the one click
 * listener for all rows: onClick looks up the holder from the tapped view and passes the bean's
 * link to UrlDistributor.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.CircleBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row for a CircleBean: the circle's icon and name; a tap opens the circle through its link.
 */
public class UserCircleViewBinder extends ItemViewBinder<CircleBean, UserCircleViewBinder.ViewHolder>
        implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_user_circle, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CircleBean item) {
        // Saved for onClick, since the holder may be reused for another circle later.
        holder.item = item;
        Glide.with(holder.imgCover)
                .load(item.getIcon_tburl())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgCover);
        holder.textName.setText(item.getName());

        // Done on each bind so the listener can get from the tapped row root back to this holder
        // and its current item.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);

        // Subscribing starts the returned stream. No callbacks are given, so any values it emits
        // are dropped.
        UrlDistributor.distribute(holder.item.getLink())
                .subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleBean item;
        @BindView(R.id.img_cover)
        ImageView imgCover;
        @BindView(R.id.text_name)
        TextView textName;

        ViewHolder(View itemView) {
            super(itemView);
            // Requires img_cover and text_name in item_user_home_header's sibling layout
            // item_user_circle, with the declared view types.
            ButterKnife.bind(this, itemView);
        }
    }
}
