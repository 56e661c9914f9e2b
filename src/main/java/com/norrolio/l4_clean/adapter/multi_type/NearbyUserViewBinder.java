/*
 * Shows a User as a row in a MultiType list and opens that user's home page when the row is
 * tapped. onCreateViewHolder inflates the row, and the ViewHolder binds its views by id.
 * onBindViewHolder loads the avatar with rounded corners and the level icon through Glide, fills
 * the name, signature and distance texts, and saves the User on the holder. One binder instance is
 * the click listener for every row, so onClick recovers the tapped row's holder through ViewUtil
 * and reads the User stored there.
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
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.glide.transformations.RoundedCornersTransformation;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

public class NearbyUserViewBinder extends ItemViewBinder<User, NearbyUserViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Created once per binder and shared by every row. The corner size is 6 dp converted to pixels
     * for the current screen, and the last argument is 0.
     */
    private final RequestOptions requestOptions = RequestOptions.bitmapTransform(
            new RoundedCornersTransformation(Arad.app, SizeUtils.dp2px(6), 0));

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_nearby_user, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull User item) {

        // Holders are recycled for other items, so the current User is stored on every bind.
        // onClick reads it to know which user to open.
        holder.item = item;

        Glide.with(holder.imgAvatar)
                .load(item.getHead())
                .apply(requestOptions)
                .into(holder.imgAvatar);

        Glide.with(holder.imgLevel)
                .load(item.getGroup_ico_src())
                .into(holder.imgLevel);

        holder.textName.setText(item.getName());
        holder.textSignature.setText(item.getSign());
        holder.textInfo.setText(item.getDistance_info());

        // Both calls run on every bind. They tie the holder to the row root and make this binder
        // its listener, so onClick can map the tapped view back to the holder last bound to it.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        // v is the row root registered in onBindViewHolder, so the holder found for it carries the
        // User of the tapped row. Only its user_id is passed to the route.
        ViewHolder vh = ViewUtil.getViewHolder(v);
        ARouter.getInstance().build("/dh/userHome")
                .withString("user_id", vh.item.getUser_id())
                .navigation(ActivityHelper.getContext());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.img_level)
        ImageView imgLevel;
        @BindView(R.id.text_signature)
        TextView textSignature;
        @BindView(R.id.text_info)
        TextView textInfo;

        /**
         * The User from the most recent bind, read by onClick.
         */
        User item;

        ViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields from itemView. Each id must exist in item_nearby_user
            // with the declared view type, otherwise binding fails here.
            ButterKnife.bind(this, itemView);
        }
    }
}
