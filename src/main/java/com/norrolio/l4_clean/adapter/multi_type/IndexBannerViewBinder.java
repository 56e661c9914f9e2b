/*
 * Adds a city label on top of the shared banner binder. The base class binds the banner itself,
 * and this class then sets the label from the bean and routes taps on it to the public listener
 * field, which can be set or replaced at any time.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.common.BannerViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.common.BannerViewHolder;
import com.norrolio.l4_clean.model.bean.IndexBannerBean;

/**
 * 首页轮播图：轮播图上显示当前城市，点击切换城市
 */
public class IndexBannerViewBinder extends BannerViewBinder<IndexBannerBean, IndexBannerViewBinder.ViewHolder> {

    /**
     * Read only when a tap happens; while it is null, taps on the label do nothing.
     */
    public OnPositionClickListener listener;

    public interface OnPositionClickListener {
        void onPositionClick(IndexBannerBean bean);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_index_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull IndexBannerBean item) {
        // The base bind runs first so the banner is set up before the label is filled.
        super.onBindViewHolder(holder, item);
        holder.textPosition.setText(item.currentPosition);
        // A new lambda is made on each bind and captures the current item, so a recycled holder
        // reports the bean it shows now.
        holder.textPosition.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositionClick(item);
            }
        });
    }

    static class ViewHolder extends BannerViewHolder {

        TextView textPosition;

        ViewHolder(View itemView) {
            super(itemView);
            textPosition = itemView.findViewById(R.id.text_position);
        }
    }
}
