/*
 * Shows a blocked user's avatar and name with a remove control; tapping that control asks the
 * server to take the user off the block list. Only textRemove is clickable, and it is paired with
 * the holder so onClick can read the user. A progress indicator covers the request. On success, a
 * RefreshEvent carrying refreshTag is posted on the app bus instead of changing the list directly,
 * so the row stays until a listener for that tag reloads.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ProgressUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A blocked user: avatar, name and 移除, which unblocks and then posts RefreshEvent(refreshTag).
 */
public class BlackUserViewBinder extends ItemViewBinder<User, BlackUserViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Carried by every RefreshEvent this binder posts, letting listeners tell which list the
     * removal came from.
     */
    private final String refreshTag;

    public BlackUserViewBinder(String refreshTag) {
        this.refreshTag = refreshTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_black_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull User user) {
        holder.item = user;
        Glide.with(holder.imgAvatar).load(user.getHead()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
        holder.textName.setText(user.getName());
        ViewUtil.bindViewHolder(holder, holder.textRemove);
        ViewUtil.bindClickListener(this, holder.textRemove);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        // Shown before the request; both onNext and onError hide it, so it is not left on screen
        // after either outcome.
        ProgressUtil.showProgress();
        API.getInstance(ApiService.class)
                .blackDelete(holder.item.getUser_id())
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ProgressUtil.hideProgress();
                        Arad.bus.post(new EventModel.RefreshEvent(refreshTag));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressUtil.hideProgress();
                        // A failure only shows a message; no event is posted and the row is left
                        // as it was.
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_remove)
        TextView textRemove;

        User item;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
