/*
 * Shows the signed-in user's profile header and a menu of account entries, reached through an
 * ARouter route. onCreate binds the views, uses the shared app config to decide whether the wallet
 * and mall entries appear, and registers with the event bus. onResume then fetches the profile,
 * and onLoadDataSuccess writes it into the header views. Taps either navigate by ARouter path or
 * hand a path to UrlDistributor. A logout event closes the screen, and onDestroy releases the bus
 * registration made in onCreate.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.IndexConfig;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.util.PtrSpringHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity opens this screen by ARouter path, so this string has to match the
 * "/dh/user_center" value callers build.
 */
@Route(path = "/dh/user_center")
public class MineActivity extends LTBaseActivity {

  /**
   * These fields stay null until ButterKnife.bind runs in onCreate, so any code that touches them
   * has to come after that call.
   */
  @BindView(R.id.view_spring) View viewSpring;
  @BindView(R.id.refresh_layout) PtrFrameLayout refreshLayout;
  @BindView(R.id.img_avatar) ImageView imgAvatar;
  @BindView(R.id.text_name) TextView textName;
  @BindView(R.id.img_level) ImageView imgLevel;
  @BindView(R.id.text_signature) TextView textSignature;
  @BindView(R.id.ll_gold) LinearLayout llGold;
  @BindView(R.id.ll_level) LinearLayout llLevel;
  @BindView(R.id.ll_status) LinearLayout llStatus;
  @BindView(R.id.menu_wallet) TextView mMenuWallet;
  @BindView(R.id.menu_mall) TextView mMenuMall;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine);
    ButterKnife.bind(this);
    disableSlideBack();

    new PtrSpringHelper().setDynamicView(viewSpring, 0)
        .attachTo(refreshLayout, false);

    // If the shared config has not been loaded, both items keep the visibility the layout gives
    // them. Otherwise only a value of exactly 1 shows an item, so a wallet flag of 0 or 2 hides
    // it.
    IndexConfig config = AppHolder.getInstance().config;
    if (config != null) {
      if (config.getWallet() == 1) {
        mMenuWallet.setVisibility(View.VISIBLE);
      } else {
        mMenuWallet.setVisibility(View.GONE);
      }
      if (config.getMall_open() == 1) {
        mMenuMall.setVisibility(View.VISIBLE);
      } else {
        mMenuMall.setVisibility(View.GONE);
      }
    }

    // This is paired with the unregister in onDestroy, which keeps onLogoutEvent able to receive
    // events for the activity's whole life.
    Arad.bus.register(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Loading here rather than in onCreate refreshes the profile each time the user returns to
    // this screen, including from any screen the menu opens.
    loadData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Arad.bus.unregister(this);
  }

  @Override public String setupToolBarTitle() {
    return "我的";
  }

  @Override public boolean setupToolBarLeftButton(View leftButton) {
    leftButton.setOnClickListener(v -> {
      onBackPressed();
    });
    return true;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Called after super has finished the activity, so the transition applies to the closing
    // animation.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @OnClick({
      R.id.menu_account_mag, R.id.menu_homepage, R.id.menu_collection, R.id.menu_topic,
      R.id.menu_wallet, R.id.menu_points, R.id.menu_task, R.id.menu_mall, R.id.menu_invite,
      R.id.menu_setting
  })
  public void onMenuClicked(View view) {
    // Fixed in-app screens use ARouter paths. Wallet, points and task pass fixed server paths to
    // UrlDistributor, while mall and invite read their targets from the shared config at click
    // time.
    switch (view.getId()) {
      case R.id.menu_account_mag://账号管理
        ARouter.getInstance().build("/dh/acc_mag").navigation(this);
        break;
      case R.id.menu_homepage://我的主页
        ARouter.getInstance().build("/dh/userHome").navigation(this);
        break;
      case R.id.menu_collection://我的收藏
        ARouter.getInstance().build("/dh/userCollect").navigation(this);
        break;
      case R.id.menu_wallet://我的钱包
        UrlDistributor.distribute("/mag/user/v1/user/wallet").subscribe();
        break;
      case R.id.menu_points://积分
        UrlDistributor.distribute("/mag/user/v1/user/scoreview").subscribe();
        break;
      case R.id.menu_task://任务
        UrlDistributor.distribute("/mag/user/v1/user/task").subscribe();
        break;
      case R.id.menu_mall://商城
        UrlDistributor.distribute(AppHolder.getInstance().config.getMall()).subscribe();
        break;
      case R.id.menu_invite://邀请好友
        UrlDistributor.distribute(AppHolder.getInstance().config.getInvite()).subscribe();
        break;
      case R.id.menu_setting://系统设置
        ARouter.getInstance().build("/dh/setting").navigation(this);
        break;
    }
  }

  /**
   * The gold block opens the same scoreview path as the points menu entry, and the status block
   * takes its target from the config's sign-in value.
   */
  @OnClick({ R.id.img_avatar, R.id.ll_gold, R.id.ll_level, R.id.ll_status }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_avatar:
        startActivity(UserInfoActivity.class);
        break;
      case R.id.ll_gold:
        UrlDistributor.distribute("/mag/user/v1/user/scoreview").subscribe();
        break;
      case R.id.ll_level:
        UrlDistributor.distribute("/mag/user/v1/user/level").subscribe();
        break;
      case R.id.ll_status:
        UrlDistributor.distribute(AppHolder.getInstance().config.getSignin()).subscribe();
        break;
    }
  }

  /**
   * Each call sends a fresh myCenter request and passes its Disposable to the base class's
   * mRxManage. A failure is shown through CommonUtil and leaves the views unchanged.
   */
  private void loadData() {
    API.getInstance(ApiService.class)
        .myCenter()
        .compose(RxHelper.<JsonObject>handleResult())
        .subscribe(new SimpleObserver<JsonObject>() {

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            mRxManage.add(d);
          }

          @Override public void onNext(JsonObject user) {
            onLoadDataSuccess(JsonHelper.from(user));
          }

          @Override public void onError(Throwable e) {
            CommonUtil.showErrorMsg(e);
          }
        });
  }

  /**
   * TextUtils.isEmpty treats both null and an empty signature as missing, so either shows the
   * placeholder text. The gold value and gold title use getString overloads with defaults of "0"
   * and a fixed label, while the level name has no default.
   */
  private void onLoadDataSuccess(JsonHelper user) {
    Glide.with(this)
        .load(user.getString("head"))
        .apply(RequestOptions.circleCropTransform())
        .into(imgAvatar);

    textName.setText(user.getString("name"));
    Glide.with(this).load(user.getString("group_ico_src")).into(imgLevel);
    if (TextUtils.isEmpty(user.getString("sign"))) {
      textSignature.setText("暂无签名");
    } else {
      textSignature.setText(user.getString("sign"));
    }

    ((TextView) llGold.findViewById(R.id.value)).setText(user.getString("score", "0"));
    ((TextView) llGold.findViewById(R.id.title)).setText(user.getString("gold_type", "金币"));
    ((TextView) llLevel.findViewById(R.id.value)).setText(user.getString("group_name"));
  }

  /**
   * ThreadMode.MAIN delivers the event on the main thread whichever thread posted it, so finish()
   * runs there.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onLogoutEvent(EventModel.LogoutEvent event) {
    finish();
  }
}
