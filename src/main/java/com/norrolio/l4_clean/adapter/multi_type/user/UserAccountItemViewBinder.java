/*
 * Shows one account per row in a list of accounts and handles taps on it. onBindViewHolder stores
 * the User in the holder and compares it with the current user and the stored main token to choose
 * the checked mark and the main-account badge. It then registers this binder as the row's click
 * and long-click listener. A tap on a non-current row switches to that account through
 * AccountLoginUtil.childLogin. A long press on a non-main row offers pin and delete, each an API
 * call made with the main token that posts a RefreshEvent for refreshTag on success.
 */
package com.norrolio.l4_clean.adapter.multi_type.user;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ProgressUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;

import me.drakeet.multitype.ItemViewBinder;

public class UserAccountItemViewBinder extends ItemViewBinder<User, UserAccountItemViewBinder.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Only setTop and delete post an event with this tag; a successful account switch posts
     * nothing.
     */
    private final String  refreshTag;

    /**
     * @param refreshTag 结束后，发送这个tag的RefreshEvent
     */
    public UserAccountItemViewBinder(String refreshTag) {
        this.refreshTag = refreshTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_user_account, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull User user) {
        // Saved on the holder because the click handlers receive only the View and must read the
        // row's User at click time.
        holder.item = user;
        String current_userId = AppHolder.getInstance().user.getUser_id();
        String mainToken = Arad.preferences.getString("main_user_token");

        // A row is checked when its user id equals the current user's; exactly one of imgChecked
        // and textUnchecked is then visible.
        boolean checked = TextUtils.equals(user.getUser_id(), current_userId);
        ViewUtils.setVisibility(checked ? View.VISIBLE : View.GONE, holder.imgChecked);
        ViewUtils.setVisibility(checked ? View.GONE : View.VISIBLE, holder.textUnchecked);
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it share
        // the same layout.
        ViewUtils.setVisibility(TextUtils.equals(user.getToken(), mainToken) ? View.VISIBLE : View.INVISIBLE, holder.textMainAccount);
        Glide.with(holder.imgAvatar).load(user.getHead()).apply(RequestOptions.circleCropTransform()).into(holder.imgAvatar);
        holder.textName.setText(user.getName());

        // Pairs with ViewUtil.getViewHolder in the handlers, which lets this one binder instance
        // act as the listener for every row.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
        ViewUtil.bindLongClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = ViewUtil.getViewHolder(v);
        User user = viewHolder.item;
        String current_userId = AppHolder.getInstance().user.getUser_id();
        boolean checked = TextUtils.equals(user.getUser_id(), current_userId);
        // Tapping the account that is already current does nothing; only other rows start a
        // switch.
        if (!checked) {
            //切换账号
            ProgressUtil.showProgress();
            String mainToken = Arad.preferences.getString("main_user_token");
            // Logs in the row's user under the main token; on success only the progress is hidden,
            // and nothing here posts a refresh or moves the checked mark.
            AccountLoginUtil.childLogin(mainToken,user.getUser_id()).subscribe(new SimpleObserver<User>() {
                @Override
                public void onNext(User user) {
                    ProgressUtil.hideProgress();
                }

                @Override
                public void onError(Throwable e) {
                    // A failed switch also clears the spinner before the error is shown.
                    ProgressUtil.hideProgress();
                    CommonUtil.showErrorMsg(e);
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder viewHolder = ViewUtil.getViewHolder(v);
        // Kept apart from the holder, which may be rebound to another account while the sheet is
        // open.
        User user = viewHolder.item;
        String mainToken = Arad.preferences.getString("main_user_token");
        // The main account, recognised by its token matching the stored main token, gets no menu.
        boolean isMainAccount = TextUtils.equals(user.getToken(), mainToken);
        if (!isMainAccount) {
            FragmentActivity topActivity = ActivityHelper.getInstance().getTopActivity(FragmentActivity.class);
            if (topActivity != null) {


                new ActionSheet.Builder()
                        .setMenus("置顶", "删除")
                        .setListener((id, clickIndex, extData) -> {
                            // Index 0 is pin and 1 is delete, matching the order passed to
                            // setMenus.
                            if (clickIndex == 0) {
                                //置顶账号
                                setTop(user);
                            } else if (clickIndex == 1) {
                                //删除账号
                                delete(user);
                            }

                        })
                        .create()
                        .show(topActivity.getSupportFragmentManager(), "long_click_action");
                // The long press is consumed only when the sheet is shown; main-account rows, and
                // the case with no FragmentActivity on top, return false.
                return true;
            }
        }
        return false;
    }

    /**
     * Pins the row's account under the main token. On success the list matching refreshTag is
     * told to reload.
     */
    private void setTop(User user) {
        // Progress shows before the request and is hidden in both onNext and onError.
        ProgressUtil.showProgress();
        String mainToken = Arad.preferences.getString("main_user_token");
        // The request carries the main token, not the row account's token, and is composed with
        // RxHelper.handleJsonResult, so onNext receives a JsonObject.
        API.getInstance(L4ApiService.class)
                .toTopAccount(mainToken, user.getUser_id())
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
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    /**
     * Deletes the row's account under the main token. On success the list matching refreshTag
     * reloads; on failure the error is shown and the list stays as is.
     */
    private void delete(User user) {
        // Same request shape as setTop; only the endpoint, delAccount, differs.
        ProgressUtil.showProgress();
        String mainToken = Arad.preferences.getString("main_user_token");
        API.getInstance(L4ApiService.class)
                .delAccount(mainToken, user.getUser_id())
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ProgressUtil.hideProgress();

                        // The binder holds no reference to the list, so this bus event is its only
                        // way to make the list reload.
                        Arad.bus.post(new EventModel.RefreshEvent(refreshTag));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressUtil.hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }


    /**
     * Holds the five bound widgets and the User last bound to the row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_main_account)
        TextView textMainAccount;
        @BindView(R.id.img_checked)
        ImageView imgChecked;
        @BindView(R.id.text_unchecked)
        TextView textUnchecked;

        /**
         * Replaced on every onBindViewHolder call, so it names the User this row currently shows.
         */
        User item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
