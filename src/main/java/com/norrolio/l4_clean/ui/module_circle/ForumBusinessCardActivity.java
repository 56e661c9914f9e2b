/*
 * Shows the signed-in user's share card for a forum: their avatar and name, the forum icon, name
 * and description, and a QR code for the forum link. onCreate first fills the four routed fields,
 * then binds the views, then fills them in bindData, so both steps must come before bindData. The
 * share button snapshots the card panel as a bitmap and hands it to a share board reached through
 * ARouter.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.support.glide.transformations.RoundedCornersTransformation;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.util.QRCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 论坛名片
 */
@Route(path = "/dh/businessCard")
public class ForumBusinessCardActivity extends LTBaseActivity {

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.img_forum_icon)
    ImageView imgForumIcon;
    @BindView(R.id.text_forum_name)
    TextView textForumName;
    @BindView(R.id.text_forum_info)
    TextView textForumInfo;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;
    @BindView(R.id.cl_share_panel)
    ConstraintLayout clSharePanel;

    /**
     * Filled from the intent by ARouter's inject in onCreate; the key defaults to the field name,
     * while forumName uses "forum_name".
     */
    @Autowired(desc = "论坛图标")
    String icon;

    @Autowired(name = "forum_name", desc = "论坛名称")
    String forumName;

    @Autowired(desc = "论坛简介")
    String describe;

    @Autowired(desc = "论坛链接")
    String link;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before bindData, which reads icon, forumName, describe and link; otherwise all
        // four are still null.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_forum_business_card);
        // Binds the views after setContentView, so the ids resolve against this layout before
        // bindData writes into them.
        ButterKnife.bind(this);

        bindData();
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener((v) -> {
            onBackPressed();
        });
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        ((TextView) rightButton2).setText("分享");
        rightButton2.setOnClickListener((v) -> {
            // Renders the share panel into its drawing cache so that what is shown on screen can
            // be sent as an image.
            clSharePanel.setDrawingCacheEnabled(true);
            clSharePanel.buildDrawingCache();
            Bitmap bitmap = clSharePanel.getDrawingCache();

            // A mutable ARGB_8888 copy keeps the shared image apart from the view's cache, which
            // is switched off below.
            Bitmap canEdit = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // navigation() may return something that is not a dialog, or nothing; the cast and the
            // null check below handle only the null case.
            DialogFragment dialogFragment = (DialogFragment) ARouter.getInstance()
                    .build("/app/shareBoard")
                    .withBoolean("no_action", true)
                    .withBoolean("only_icon", true)
                    .withParcelable("share_icon", canEdit)
                    .navigation();

            if (dialogFragment != null) {
                dialogFragment.show(getSupportFragmentManager(), "share_board");
            }

            clSharePanel.setDrawingCacheEnabled(false);
        });
        return true;
    }

    @Override
    public String setupToolBarTitle() {
        return "圈子名片";
    }

    @SuppressLint("SetTextI18n")
    private void bindData() {
        User user = AppHolder.getInstance().user;

        // Avatar corners are rounded by 4 dp; the forum icon below is cropped to a circle instead.
        Glide.with(this)
                .load(user.getHead())
                .apply(RequestOptions
                        .bitmapTransform(new RoundedCornersTransformation(this,
                                SizeUtils.dp2px(4), 0)))
                .into(imgAvatar);

        textName.setText(user.getName() + " 的分享");

        Glide.with(this)
                .load(icon)
                .apply(RequestOptions.circleCropTransform())
                .into(imgForumIcon);

        textForumName.setText(forumName);

        textForumInfo.setText(describe);

        // The QR bitmap arrives on the main thread, so setting it on the ImageView is done on the
        // UI thread.
        createQrCode().subscribe(bitmap -> {
            imgQrCode.setImageBitmap(bitmap);
        });
    }

    /**
     * Encodes link into a QR code 68 dp wide with the launcher icon as its centre logo. The work
     * runs on the io scheduler and the result is delivered on the Android main thread.
     */
    private Single<Bitmap> createQrCode() {
        return Single.create((SingleEmitter<Bitmap> e) -> {
            Bitmap bitmap = QRCode.createQRCodeWithLogo(link, SizeUtils.dp2px(68),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

            e.onSuccess(bitmap);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
