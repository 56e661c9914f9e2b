/*
 * Binds a post's title, source and publish time into a row, plus the first picture's thumbnail
 * when the post has pictures; a tap sends the post link to UrlDistributor. Whether the picture
 * shows is decided on each bind from the picture list. The item is kept in the holder so onClick
 * can read its link.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.PostBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页帖子：标题、首张图片、来源、时间，点击打开帖子链接
 */
public class ForumPostViewBinder extends ItemViewBinder<PostBean, ForumPostViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_forum_post, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PostBean item) {
        holder.item = item;
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);

        holder.textTitle.setText(item.getTitle());
        holder.textFrom.setText(item.getFrom());
        // The time is shown as the already formatted publish_time_str, with no conversion here.
        holder.textTime.setText(item.getPublish_time_str());
        // Both branches set visibility because holders are reused: a row that last showed a
        // picture must hide it for a post without one.
        if (ArraysUtil.isEmpty(item.getPics_arr())) {
            ViewUtils.setVisibility(View.GONE, holder.imgPic);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.imgPic);
            // Only index 0 is loaded, and only its getTburl value; the emptiness check above keeps
            // get(0) in range.
            Glide.with(holder.imgPic).load(item.getPics_arr().get(0).getTburl()).into(holder.imgPic);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        UrlDistributor.distribute(holder.item.getLink()).subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textTitle;
        ImageView imgPic;
        TextView textFrom;
        TextView textTime;
        PostBean item;

        ViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            imgPic = itemView.findViewById(R.id.img_pic);
            textFrom = itemView.findViewById(R.id.text_from);
            textTime = itemView.findViewById(R.id.text_time);
        }
    }
}
