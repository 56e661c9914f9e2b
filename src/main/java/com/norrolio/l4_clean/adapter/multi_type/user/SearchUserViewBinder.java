/*
 * Renders either a real user, with a circular avatar loaded from the network, or a fixed entry
 * with a local icon, choosing by item.isUser both at bind and at tap. Both kinds show getUser_name
 * as their text. A user tap opens the user home route with the user's id; an entry tap routes to
 * item.link.
 */
package com.norrolio.l4_clean.adapter.multi_type.user;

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
import com.norrolio.l4_clean.model.bean.SearchUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A user row (tap: the user's home page) or an entry row (icon and text; tap: its link).
 */
public class SearchUserViewBinder extends ItemViewBinder<SearchUser, SearchUserViewBinder.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchUser item) {
        holder.item = item;
        if (item.isUser) {
            Glide.with(holder.imgAvatar).load(item.getUser_head()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
        } else {
            // Clearing first cancels any avatar load still running for this reused view, so that
            // load cannot replace the local icon when it finishes.
            Glide.with(holder.imgAvatar).clear(holder.imgAvatar);
            holder.imgAvatar.setImageResource(item.imageResId);
        }
        holder.textName.setText(item.getUser_name());
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        // The explicit type argument lets getViewHolder return this binder's holder, so its item
        // can be read directly.
        SearchUser item = ViewUtil.<ViewHolder>getViewHolder(v).item;
        if (item.isUser) {
            // user_id is the only extra passed to the home screen.
            ARouter.getInstance().build("/dh/userHome").withString("user_id", item.getUser_id()).navigation(v.getContext());
        } else {
            ARouter.getInstance().build(item.link).navigation(v.getContext());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;

        SearchUser item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
