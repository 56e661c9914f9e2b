/*
 * Shows the cached user's profile (avatar, name, gender, birthday, signature) and lets the user
 * edit every row except the name. onCreate fetches the profile from the server into the user
 * field. Each edit changes that field and sends it through updateUser. On success, updateUser
 * copies it into AppHolder's user, saves it, and posts a LoginEvent, which onLoginEvent answers by
 * redrawing from the cache. Avatar changes take their own path: take or pick a photo, crop it,
 * upload it as a multipart form, then store the returned head value the same way. No row reacts
 * until the first fetch has filled user.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ObjUpdateUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.ui.common.DatePickerDialogFragment;
import com.norrolio.l4_clean.ui.common.InputActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.garrotra.cropfilterlibrary.util.CropUtil;
import com.yanzhenjie.album.Album;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the screen under this route path so it can be opened by path rather than by class.
 */
@Route(path = "/dh/useredit")
public class UserInfoActivity extends LTBaseActivity implements DatePickerDialogFragment.Listener {

    /**
     * Request codes given to the album picker and to InputActivity. Only the signature code comes
     * back through onActivityResult; the two avatar codes are answered by the picker's onResult
     * callbacks.
     */
    private static final int REQ_CHOOSE_AVATAR_FROM_CAMERA = 436;
    private static final int REQ_CHOOSE_AVATAR_FROM_GALLERY = 437;
    private static final int REQ_CHANGE_SIGN = 438;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    /**
     * Each row layout holds a child with id describe, and initView sets its text to the current
     * value.
     */
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.ll_signature)
    LinearLayout llSignature;

    /**
     * Parses stored birthdays as year-month-day. onDateSelected builds the same shape by hand, so
     * the two must change together.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Profile as fetched by getUserInfo and edited in place by every handler. It stays null until
     * that fetch succeeds. It is kept apart from AppHolder's user, and the two are synced only by
     * copying in updateUser.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so the LoginEvent that this screen itself
        // posts after an edit comes back to onLoginEvent and redraws it.
        Arad.bus.register(this);

        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Arad.bus.unregister(this);
    }

    @Override
    public String setupToolBarTitle() {
        return "个人资料";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    /**
     * Fetches the profile, stores it in user and fills the rows. The progress shown here is hidden
     * on both success and error.
     */
    private void getUserInfo() {

        showProgress();

        API.getInstance(L4ApiService.class).myInfo()
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adds the subscription to the base class's mRxManage alongside the
                        // screen's other requests.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(User value) {
                        // 用缓存中的用户ID补全服务器返回的用户信息后再展示
                        value.setUser_id(AppHolder.getInstance().user.getUser_id());
                        user = value;
                        hideProgress();

                        initView(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    /**
     * Fills the avatar and the four text rows from the given user. It is called with the fetched
     * user and, through onLoginEvent, with the cached one. For gender, only "2" shows 女; "1", null
     * or any other value shows 男.
     */
    private void initView(User user) {
        // 头像
        Glide.with(this).load(user.getHead()).apply(RequestOptions.circleCropTransform()).into(imgAvatar);
        // 用户名
        ((TextView) llNickname.findViewById(R.id.describe)).setText(user.getName());
        // 性别
        ((TextView) llGender.findViewById(R.id.describe)).setText("2".equals(user.getSex()) ? "女" : "男");
        // 生日
        ((TextView) llBirthday.findViewById(R.id.describe)).setText(user.getBirth());
        // 签名
        ((TextView) llSignature.findViewById(R.id.describe)).setText(user.getSign());
    }

    /**
     * ll_nickname is not in this list, so tapping the name row does nothing.
     */
    @OnClick({R.id.ll_avatar, R.id.ll_gender, R.id.ll_birthday, R.id.ll_signature})
    public void onViewClicked(View view) {

        // Every branch below reads or writes user, so nothing is editable before getUserInfo has
        // succeeded.
        if (user == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ll_avatar:
                chooseAvatar();
                break;
            case R.id.ll_gender:
                new ActionSheet.Builder()
                        .setTitle("修改性别")
                        .setMenus("男", "女")
                        .setListener((id, clickIndex, extData) -> {
                            // Menu index 1 (女) stores "2" and index 0 stores "1", matching the "2"
                            // test in initView. The change lands in user before the request, and
                            // updateUser's error path copies the cached values back.
                            user.setSex(clickIndex == 1 ? "2" : "1");

                            updateUser(user);
                        })
                        .create()
                        .show(getSupportFragmentManager(), "sex");
                break;
            case R.id.ll_birthday:
                Date date;
                // A missing or unparseable birth falls into the catch and becomes today, so the
                // picker always opens on a valid date.
                try {
                    date = dateFormat.parse(user.getBirth());
                } catch (Exception e) {
                    date = new Date();
                }

                // Calendar.MONTH is zero-based and is passed on as is. For example, "1990-03-05"
                // opens the picker on month 2, and onDateSelected adds the 1 back.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // 选择生日
                DatePickerDialogFragment.show("data", "出生日期", 0x111, getSupportFragmentManager(),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
            // The current signature pre-fills InputActivity. The edited text returns under
            // REQ_CHANGE_SIGN to onActivityResult.
            case R.id.ll_signature:
                // 签名
                new InputActivity.Builder(this, REQ_CHANGE_SIGN)
                        .setContent(user.getSign())
                        .setHint("请输入签名")
                        .setTitle("修改签名")
                        .start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled InputActivity leaves user and the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQ_CHANGE_SIGN:
                // The edited text comes back in the "content" extra. The change is only sent when
                // an intent is returned.
                if (data != null) {
                    user.setSign(data.getStringExtra("content"));
                    updateUser(user);
                }
                break;

        }
    }

    /**
     * Index 0 opens the camera and hands its returned path straight to uploadAvatar. Index 1 opens
     * the gallery in single-choice mode and uploads the first picked image. An empty gallery
     * result uploads nothing.
     */
    private void chooseAvatar() {
        new ActionSheet.Builder()
                .setTitle("修改头像")
                .setMenus("拍照", "从相册选择")
                .setListener((id, clickIndex, extData) -> {

                    if (clickIndex == 0) {
                        Album.camera(UserInfoActivity.this)
                                .image()
                                .requestCode(REQ_CHOOSE_AVATAR_FROM_CAMERA)
                                .onResult((requestCode, result) -> {
                                    uploadAvatar(result);
                                })
                                .start();
                    } else if (clickIndex == 1) {
                        Album.image(UserInfoActivity.this)
                                .singleChoice()
                                .requestCode(REQ_CHOOSE_AVATAR_FROM_GALLERY)
                                .onResult((requestCode, result) -> {
                                    if (!ArraysUtil.isEmpty(result)) {
                                        uploadAvatar(result.get(0).getPath());
                                    }
                                })
                                .start();
                    }

                })
                .create()
                .show(getSupportFragmentManager(), "choose_bg");
    }

    /**
     * Crops the picked image into the file CropUtil derives from its path. flatMap then shows
     * progress, previews the cropped file and posts it with the cached user_id. The preview
     * appears before the server answers, which is why onError redraws the cached head.
     */
    private void uploadAvatar(String pic) {
        CropUtil.cropToFile(this,
                Uri.fromFile(new File(pic)),
                Uri.fromFile(CropUtil.getCropFileFromPath(pic)),
                1,
                1)
                .flatMap(file -> {

                    showProgressWithText(true, "上传头像...");

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    // Form fields are user_id and image. The image part carries the cropped file's
                    // name and raw bytes.
                    builder.setType(MultipartBody.FORM)
                            .addFormDataPart("user_id", AppHolder.getInstance().user.getUser_id())
                            .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();

                    // Shows the cropped picture at once, before the upload result is known.
                    Glide.with(this).load(file).apply(RequestOptions.circleCropTransform()).into(imgAvatar);

                    // 更换头像
                    return API.getInstance(ApiService.class)
                            .multiPost("http://api.example/mag/user/v1/User/changUserHead", builder.build())
                            .compose(RxHelper.handleJsonResult());
                })
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();

                        // The response's data field carries the new head value. Saving it to the
                        // cached user and posting LoginEvent redraws the avatar from the cache; the
                        // screen's user takes it too, as later edits copy that user into the cache.
                        String data = jsonObject.get("data").getAsString();
                        user.setHead(data);
                        AppHolder.getInstance().user.setHead(data);
                        AppHolder.getInstance().save();
                        Arad.bus.post(new EventModel.LoginEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                        // After a failed upload, the avatar goes back to the head still stored in
                        // the cache, replacing the unsaved preview.
                        Glide.with(UserInfoActivity.this)
                                .load(AppHolder.getInstance().user.getHead())
                                .apply(RequestOptions.circleCropTransform())
                                .into(imgAvatar);
                    }
                });
    }

    /**
     * Sends birth, sex, sign and user_id in one post, so every edit also resends the other fields
     * as they stand in user. Name and head are never sent; the head changes only through
     * uploadAvatar.
     */
    private void updateUser(final User user) {

        Map<String, Object> params = new ArrayMap<>();
        params.put("birth", user.getBirth());
        params.put("sex", user.getSex());
        params.put("sign", user.getSign());
        params.put("user_id", user.getUser_id());

        showProgress();

        API.getInstance(ApiService.class)
                .post("http://api.example/mag/user/v1/user/updateUser", params)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideProgress();

                        // Copies the edited user into the cached user before saving. The save then
                        // persists the edit, and the LoginEvent redraw shows the new values.
                        ObjUpdateUtil.updateObject(AppHolder.getInstance().user, user);
                        AppHolder.getInstance().save();

                        // This screen is itself a subscriber, so the post leads to onLoginEvent
                        // redrawing the rows here.
                        Arad.bus.post(new EventModel.LoginEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                        // The screen's user takes back the cached values the screen still shows,
                        // so the rejected one is not resent with the next edit.
                        ObjUpdateUtil.updateObject(user, AppHolder.getInstance().user);
                    }
                });
    }

    /**
     * Runs on the main thread because initView touches views. It redraws from the cached user,
     * which after a successful edit holds the same values as user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        initView(AppHolder.getInstance().user);
    }

    @Override
    public void onDateSelected(String id, int year, int month, int day) {

        // Adds 1 back to the zero-based month and pads month and day to two digits. For example,
        // 1990, 2, 5 gives "1990-03-05", the shape dateFormat parses.
        user.setBirth(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
        updateUser(user);
    }
}
