/*
 * MultiType binder for friend application rows. Each bind loads the applicant's avatar cropped to
 * a circle, sets the name and the application message, and tags the row view with its holder. One
 * click listener serves every row: it reads the holder back from the tag, takes the applicant's
 * user id from its stored bean, and routes with ARouter from the tapped view's context.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.FriendApplyBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A chat application: the applicant and the message; a tap opens the applicant's home page.
 */
public class FriendApplyViewBinder extends ItemViewBinder<FriendApplyBean, FriendApplyViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_friend_apply, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FriendApplyBean item) {
        // Stored on the holder so that onClick reads the application bound most recently after the
        // holder is recycled.
        holder.item = item;
        Glide.with(holder.imgAvatar).load(item.getUser_head()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
        holder.textName.setText(item.getUser_name());
        holder.textContent.setText(item.getApply_message());
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        // The route path and the "user_id" key must match what the target screen declares to
        // ARouter; otherwise the id does not reach it.
        ARouter.getInstance().build("/dh/userHome")
                .withString("user_id", ViewUtil.<ViewHolder>getViewHolder(v).item.getUser_id())
                .navigation(v.getContext());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_content)
        TextView textContent;

        FriendApplyBean item;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @BindView fields from itemView; they are null before this
            // call.
            ButterKnife.bind(this, itemView);
        }
    }
}
