/*
 * Shows the header of a user's home page: background, round avatar, level icon, name, signature
 * and four counters. When the page belongs to the logged-in account, it also lets the user replace
 * the background or avatar. onBindViewHolder fills the views from the bean's user and makes this
 * binder the click listener for the counters and both images. onClick sends counter taps to list
 * pages through ARouter, and image taps to chooseBg or chooseAvatar. Those show an ActionSheet
 * offering camera or gallery through Album. The picked image is then cropped, uploaded as
 * multipart form data, and on success written both to the stored account and to the bound bean
 * before the row is redrawn.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ProgressUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.UserHomeBean;
import com.norrolio.l4_clean.util.PtrSpringHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.garrotra.cropfilterlibrary.util.CropUtil;
import com.yanzhenjie.album.Album;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserHomeHeaderViewBinder extends ItemViewBinder<UserHomeBean, UserHomeHeaderViewBinder.ViewHolder>
        implements View.OnClickListener {

    /**
     * Request codes handed to Album, one per source and target. Each result is handled by an
     * inline onResult callback, which ignores the code it receives.
     */
    private final static int REQ_CHOOSE_BG_FROM_CAMERA = 434;
    private final static int REQ_CHOOSE_BG_FROM_GALLERY = 435;
    private final static int REQ_CHOOSE_AVATAR_FROM_CAMERA = 436;
    private final static int REQ_CHOOSE_AVATAR_FROM_GALLERY = 437;
    /**
     * May be null; then the background image gets no spring effect.
     */
    private PtrSpringHelper springHelper;
    /**
     * 223 dp converted to pixels, the height value handed to springHelper together with the
     * background view.
     */
    private final int minHeight = SizeUtils.dp2px(223);

    public UserHomeHeaderViewBinder(PtrSpringHelper springHelper) {
        this.springHelper = springHelper;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_user_home_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserHomeBean userHomeBean) {

        // Kept for onClick and for the upload callbacks, which update this same bean's user after
        // a successful change.
        holder.item = userHomeBean;

        /*头部背景设置 弹性回弹效果*/
        if (springHelper != null) {
            // This runs before the user null check, so the background is registered with the
            // helper even while user data is absent.
            springHelper.setDynamicView(holder.imgBg, minHeight);
        }

        User user = userHomeBean.user;
        // With a null user, nothing is loaded and no listeners are set. The views keep their
        // previous or layout contents.
        if (user != null) {
            Glide.with(holder.imgBg)
                    .load(user.getHeadpic())
                    .into(holder.imgBg);

            Glide.with(holder.imgAvatar)
                    .load(user.getHead())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.imgAvatar);

            Glide.with(holder.imgLevel)
                    .load(user.getGroup_ico_src())
                    .into(holder.imgLevel);

            holder.textName.setText(user.getName());
            // A null or empty signature shows a fixed placeholder text instead.
            if (TextUtils.isEmpty(user.getSign())) {
                holder.textSignature.setText("暂无签名");
            } else {
                holder.textSignature.setText(user.getSign());
            }

            //动态-圈 数量
            ((TextView) holder.llCircleNum.findViewById(R.id.value)).setText(String.valueOf(user.getCircleNumber()));
            ((TextView) holder.llTopicNum.findViewById(R.id.value)).setText(String.valueOf(user.getShowTopicNumber()));
            ((TextView) holder.llFansNum.findViewById(R.id.value)).setText(String.valueOf(user.getFans_count()));
            ((TextView) holder.llAttenNum.findViewById(R.id.value)).setText(String.valueOf(user.getFollow_count()));

            // All six views map back to this holder, so onClick can reach the bean from whichever
            // one was tapped.
            ViewUtil.bindViewHolder(holder,
                    holder.llCircleNum,
                    holder.llTopicNum,
                    holder.llFansNum,
                    holder.llAttenNum,
                    holder.imgBg,
                    holder.imgAvatar);

            ViewUtil.bindClickListener(this,
                    holder.llCircleNum,
                    holder.llTopicNum,
                    holder.llFansNum,
                    holder.llAttenNum,
                    holder.imgBg,
                    holder.imgAvatar);
        }
    }

    @Override
    public void onClick(View v) {

        ViewHolder holder = ViewUtil.getViewHolder(v);
        // The bean may lack a user even though listeners are set only when a user exists. A later
        // bind can put a user-less bean on a holder whose views still carry listeners from an
        // earlier bind; the null check below returns early in that case.
        User user = holder.item.user;

        if (null == user) return;

        // Dispatch on the tapped view's id. Three counters open list routes with the viewed user's
        // id, and the two images act only on the logged-in user's own page. llTopicNum has no
        // case, so it falls to default and does nothing.
        switch (v.getId()) {
            /*动态数量点击*/
            case R.id.ll_circle_num:
                ARouter.getInstance().build("/dh/showAllCircle")
                        .withString("user_id", user.getUser_id())
                        .navigation(ActivityHelper.getContext());
                break;

            case R.id.ll_fans_num:
                ARouter.getInstance().build("/dh/fanslist")
                        .withString("user_id", user.getUser_id())
                        .navigation(ActivityHelper.getContext());
                break;
            case R.id.ll_atten_num:
                ARouter.getInstance().build("/dh/followlist")
                        .withString("user_id", user.getUser_id())
                        .navigation(ActivityHelper.getContext());

                break;
            case R.id.img_bg:
                // Only the page owner may change the background; a tap on anyone else's header
                // does nothing.
                if (AccountLoginUtil.isCurrentUser(holder.item.user.getUser_id())) {
                    chooseBg(holder);
                }
                break;

            case R.id.img_avatar:
                //点击头像
                if (AccountLoginUtil.isCurrentUser(holder.item.user.getUser_id())) {
                    chooseAvatar(holder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择头像背景
     */
    private void chooseBg(ViewHolder holder) {
        // The sheet is shown through a FragmentManager, so a live FragmentActivity is required.
        // The top activity is used because the binder holds no context of its own. If that
        // activity is null, finishing, or of another type, the tap is ignored.
        Activity activity = ActivityHelper.getInstance().getTopActivity();
        if (activity == null
                || activity.isFinishing()
                || !(activity instanceof FragmentActivity)) {
            return;
        }
        new ActionSheet.Builder()
                .setTitle("修改背景")
                .setMenus("拍照", "从相册选择")
                .setListener((id, clickIndex, extData) -> {
                    // clickIndex follows the order given to setMenus: 0 is the camera entry and 1
                    // the gallery entry. Any other value does nothing.
                    if (clickIndex == 0) {
                        //拍照
                        Album.camera(activity)
                                .image()
                                .requestCode(REQ_CHOOSE_BG_FROM_CAMERA)
                                .onResult((requestCode, result) -> {
                                    // For the camera, result is already the captured image's path
                                    // as a String.
                                    uploadHeadBg(holder, result);
                                })
                                .start();
                    } else if (clickIndex == 1) {
                        //从相册选择
                        Album.image(activity)
                                .singleChoice()
                                .requestCode(REQ_CHOOSE_BG_FROM_GALLERY)
                                .onResult((requestCode, result) -> {
                                    // The gallery returns a list even in single-choice mode. An
                                    // empty list uploads nothing; otherwise only the first entry's
                                    // path is used.
                                    if (!ArraysUtil.isEmpty(result)) {
                                        uploadHeadBg(holder, result.get(0).getPath());
                                    }
                                })
                                .start();
                    }
                })
                .create()
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "choose_bg");
    }

    /**
     * 选择头像
     */
    private void chooseAvatar(ViewHolder holder) {
        // Same guards and sheet flow as chooseBg, but using the avatar request codes and sending
        // the chosen path to uploadAvatar.
        Activity activity = ActivityHelper.getInstance().getTopActivity();
        if (activity == null
                || activity.isFinishing()
                || !(activity instanceof FragmentActivity)) {
            return;
        }
        new ActionSheet.Builder()
                .setTitle("修改头像")
                .setMenus("拍照", "从相册选择")
                .setListener((id, clickIndex, extData) -> {
                    if (clickIndex == 0) {
                        //拍照
                        Album.camera(activity)
                                .image()
                                .requestCode(REQ_CHOOSE_AVATAR_FROM_CAMERA)
                                .onResult((requestCode, result) -> {
                                    uploadAvatar(holder, result);
                                })
                                .start();
                    } else if (clickIndex == 1) {
                        //从相册选择
                        Album.image(activity)
                                .singleChoice()
                                .requestCode(REQ_CHOOSE_AVATAR_FROM_GALLERY)
                                .onResult((requestCode, result) -> {
                                    if (!ArraysUtil.isEmpty(result)) {
                                        uploadAvatar(holder, result.get(0).getPath());
                                    }
                                })
                                .start();
                    }
                })
                .create()
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "choose_avatar");
    }

    /**
     * 修改背景
     *
     * @param pic 本地图片地址
     */
    private void uploadHeadBg(ViewHolder holder, String pic) {
        // The picked image is cropped into a file whose path is derived from the original. flatMap
        // then starts the upload only after the crop emits that File, so a failed crop never
        // reaches the network.
        CropUtil.cropToFile(holder.itemView.getContext(),
                Uri.fromFile(new File(pic)),
                Uri.fromFile(CropUtil.getCropFileFromPath(pic)))
                .flatMap(file -> {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    // user_id comes from the logged-in account in AppHolder. onClick has already
                    // checked that it matches the viewed user. The cropped file is sent under the
                    // part name file.
                    MultipartBody body = builder.setType(MultipartBody.FORM)
                            .addFormDataPart("user_id", AppHolder.getInstance().user.getUser_id())
                            .addFormDataPart("file",
                                    file.getName(),
                                    RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();

                    // Progress is shown only once the crop has succeeded. onNext and onError both
                    // hide it, so the indicator does not stay up after either outcome.
                    ProgressUtil.showProgress();
                    return API.getInstance(ApiService.class)
                            .multiPost("http://appapi.example/mag/user/v1/User/changeHeadpic", body)
                            .compose(RxHelper.handleJsonResult());
                })
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject s) {
                        ProgressUtil.hideProgress();

                        // data is the new background value. It is first saved on the stored
                        // account so it persists, then set on the bound bean, whose getHeadpic the
                        // header loads.
                        String data = s.get("data").getAsString();
                        AppHolder.getInstance().user.setHeadpic(data);
                        AppHolder.getInstance().save();


                        // If the row is no longer in the adapter, pos is NO_POSITION (-1). Only
                        // the bean is updated and no redraw is requested.
                        int pos = getPosition(holder);
                        holder.item.user.setHeadpic(data);

                        if (pos != RecyclerView.NO_POSITION) {
                            // Redrawing the item reruns onBindViewHolder, which reloads imgBg from
                            // the updated headpic.
                            getAdapter().notifyItemChanged(pos);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the crop, the request or handleJsonResult all end here.
                        ProgressUtil.hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    /**
     * 修改头像
     *
     * @param pic 本地图片地址
     */
    private void uploadAvatar(ViewHolder holder, String pic) {
        // Same flow as uploadHeadBg, with these differences: the crop gets the extra arguments 1,
        // 1; the file goes under the part name image to a different endpoint; and the reply passes
        // through handleJsonResult(false).
        CropUtil.cropToFile(holder.itemView.getContext(),
                Uri.fromFile(new File(pic)),
                Uri.fromFile(CropUtil.getCropFileFromPath(pic)), 1, 1)
                .flatMap(file -> {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    MultipartBody body = builder.setType(MultipartBody.FORM)
                            .addFormDataPart("user_id", AppHolder.getInstance().user.getUser_id())
                            .addFormDataPart("image",
                                    file.getName(),
                                    RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();

                    ProgressUtil.showProgress();
                    return API.getInstance(ApiService.class)
                            .multiPost("http://appapi.example/mag/user/v1/User/changUserHead", body)
                            .compose(RxHelper.handleJsonResult(false));
                })
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ProgressUtil.hideProgress();

                        // The returned data becomes the account's head value, which the circular
                        // avatar here reads back through getHead on the next bind.
                        String data = jsonObject.get("data").getAsString();
                        AppHolder.getInstance().user.setHead(data);
                        AppHolder.getInstance().save();

                        // As with the background, the row is redrawn only if it is still in the
                        // adapter.
                        int pos = getPosition(holder);
                        holder.item.user.setHead(data);

                        if (pos != RecyclerView.NO_POSITION) {
                            getAdapter().notifyItemChanged(pos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressUtil.hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });

    }


    /**
     * ButterKnife fills these fields from item_user_home_header. Every listed id must be present
     * with the declared type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.img_level)
        ImageView imgLevel;
        @BindView(R.id.ll_info)
        LinearLayout llInfo;
        @BindView(R.id.text_signature)
        TextView textSignature;
        @BindView(R.id.ll_circle_num)
        LinearLayout llCircleNum;
        @BindView(R.id.ll_topic_num)
        LinearLayout llTopicNum;
        @BindView(R.id.ll_fans_num)
        LinearLayout llFansNum;
        @BindView(R.id.ll_atten_num)
        LinearLayout llAttenNum;
        @BindView(R.id.ll_numbers)
        LinearLayout llNumbers;

        /**
         * Bean from the latest bind. onClick reads it, and the upload callbacks update its user in
         * place.
         */
        UserHomeBean item;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
