package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrolio.l4_clean.R;
import com.youth.banner.Banner;

/**
 * Holder of a banner row; inited tells whether the binder's banner settings were applied.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {

    public Banner banner;
    public boolean inited;

    public BannerViewHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.banner);
    }
}
