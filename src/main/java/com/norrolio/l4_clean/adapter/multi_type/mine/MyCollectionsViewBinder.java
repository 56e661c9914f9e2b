/*
 * Binds a collected page's picture, title and category name into a row, and hands the page's link
 * to UrlDistributor when the row is tapped. The bound item is kept in the holder, and the holder
 * is paired with the row view through ViewUtil, so onClick recovers the tapped item from the view
 * alone.
 */
package com.norrolio.l4_clean.adapter.multi_type.mine;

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
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.MyCollectionsBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One collected page: picture, title and category; a tap opens the page.
 */
public class MyCollectionsViewBinder extends ItemViewBinder<MyCollectionsBean, MyCollectionsViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_collection, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyCollectionsBean item) {
        holder.item = item;
        holder.textTitle.setText(item.title);
        holder.textCategory.setText(item.cat_name);
        Glide.with(holder.imgPic).load(item.pic).into(holder.imgPic);
        // Repeated on each bind so a recycled row view always leads back to its current holder and
        // item.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        // No observer is passed to subscribe, so this row does not react to the result.
        UrlDistributor.distribute(holder.item.link).subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_pic)
        ImageView imgPic;
        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.text_category)
        TextView textCategory;

        /**
         * Set on every bind; onClick reads the link from here.
         */
        MyCollectionsBean item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
