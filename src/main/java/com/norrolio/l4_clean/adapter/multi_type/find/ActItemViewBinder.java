/*
 * Renders a PostBean as a list row in a MultiType list, showing the title, the source text and the
 * first picture when the post has one, and opens the post's link when the row is tapped.
 * onBindViewHolder stores the bean in the holder and registers the holder, with this binder as
 * click listener, on the row view. onClick recovers the holder through ViewUtil and routes its
 * link, so a bind must happen before any tap.
 */
package com.norrolio.l4_clean.adapter.multi_type.find;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.bumptech.glide.Glide;
import com.skyline.widget.layout.RoundCornerLayout;

import me.drakeet.multitype.ItemViewBinder;

public class ActItemViewBinder extends ItemViewBinder<PostBean, ActItemViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_act, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PostBean item) {
        // Kept so that onClick can read the link of the post this recycled row currently shows.
        holder.item = item;
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);

        holder.textTitle.setText(item.getTitle());
        holder.textInfo.setText(item.getFrom());
        // Both branches set the visibility because holders are reused: a row that last showed a
        // picture must hide the frame when the new post has none.
        if (ArraysUtil.isEmpty(item.getPics_arr())) {
            ViewUtils.setVisibility(View.GONE, holder.roundLayout);
        } else {
            // Only the first entry of the picture list is loaded.
            Glide.with(holder.imgSingle).load(item.getPics_arr().get(0).getUrl()).into(holder.imgSingle);
            ViewUtils.setVisibility(View.VISIBLE, holder.roundLayout);

        }


    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        UrlDistributor.distribute(holder.item.getLink())
                .subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.img_single)
        ImageView imgSingle;
        @BindView(R.id.round_layout)
        RoundCornerLayout roundLayout;
        @BindView(R.id.text_join)
        TextView textJoin;
        @BindView(R.id.text_info)
        TextView textInfo;

        PostBean item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
