/*
 * MultiType binder for User rows. Binding loads the user's head image cropped to a circle with
 * Glide, fills the name and signature, and tags the row view with its holder. One click listener
 * serves every row: it reads the holder back from the tag and passes that holder's User and
 * position to the OnItemClickListener.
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

import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.support.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One user row (avatar, name, signature) of a follow or fans list; a tap is handed to the listener.
 */
public class FansViewBinder extends ItemViewBinder<User, FansViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Must not be null, because onClick calls it without a check.
     */
    private final OnItemClickListener<User> listener;

    public FansViewBinder(OnItemClickListener<User> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull User item) {
        // Stored on the holder so that a click reports the user bound most recently, even after
        // the holder has been recycled.
        holder.item = item;
        Glide.with(holder.imgAvatar).load(item.getHead()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
        holder.textName.setText(item.getName());
        holder.textSignature.setText(item.getSign());
        // The tag is set again on every bind so that onClick always finds the holder that now owns
        // this row view.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        listener.onItemClick(holder.item, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_signature)
        TextView textSignature;

        User item;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @BindView fields from itemView here; they are null until this
            // line runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
