/*
 * Hosts the main screen, with four radio-button tabs that each show a fragment through a
 * FragmentSwitcher. Checking a tab calls onTabChanged, which records its tag in checkedTab, shows
 * the matching fragment and plays a bounce animation on the button. checkedTab is saved with the
 * instance state and restored in onCreate. The mine tab first requires a login and otherwise
 * reverts to the previous tab. While the activity is alive, it updates a message badge from bus
 * events. On creation it also asks the server for a newer version and may show an update dialog.
 */
package com.norrolio.l4_clean.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l3_common.util.MessageCountPool;
import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.service.LocationService;
import com.norrolio.l4_clean.support.FragmentSwitcher;
import com.norrolio.l4_clean.ui.module_circle.CircleFragment;
import com.norrolio.l4_clean.ui.module_circle.CircleGroupActivity;
import com.norrolio.l4_clean.ui.module_find.FindFragment;
import com.norrolio.l4_clean.ui.module_index.IndexFragment;
import com.norrolio.l4_clean.ui.module_message.MsgFragment;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends LTBaseActivity {

    private static final String KEY_CHECKED_TAB = "checkedTab";
    /**
     * Each tag string is stored on its tab button and also used as the FragmentSwitcher key, so
     * the two sides must use the same values.
     */
    private static final String TAB_INDEX = "index";
    private static final String TAB_CIRCLE = "circle";
    private static final String TAB_FIND = "find";
    private static final String TAB_MINE = "mine";

    @BindView(R.id.tab_index)
    MyRadioButton tabIndex;
    @BindView(R.id.tab_circle)
    MyRadioButton tabCircle;
    @BindView(R.id.tab_find)
    MyRadioButton tabFind;
    @BindView(R.id.tab_mine)
    MyRadioButton tabMine;
    @BindView(R.id.text_post)
    TextView textPost;
    @BindView(R.id.text_msg_number)
    TextView textMsgNumber;

    private FragmentSwitcher fragmentSwitcher;

    /**
     * Tag of the tab that is showing now. It is still the previous tab while a rejected mine tab
     * is reverted.
     */
    private String checkedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //关闭滑动返回功能
        disableSlideBack();

        // Binding must come before initTabButton and checkTabByTag, which use the tab fields.
        ButterKnife.bind(this);

        initTabButton();

        // Has to run before checkTabByTag, because selecting a tab calls
        // fragmentSwitcher.showFragment.
        addFragments();

        checkUpdate();

        // A missing key leaves checkedTab null, and the index tab is used instead.
        if (savedInstanceState != null)
            checkedTab = savedInstanceState.getString(KEY_CHECKED_TAB);

        if (TextUtils.isEmpty(checkedTab)) {
            checkedTab = TAB_INDEX;
        }

        // Goes through performClick, so the first fragment is shown by the same onTabChanged path
        // as a user tap.
        checkTabByTag(checkedTab);

        //友盟统计中设置场景值类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        //注册EventBus
        Arad.bus.register(this);

        //启动定位服务, 获取当前位置
        startService(new Intent(this, LocationService.class));
    }

    @Override
    protected void onDestroy() {
        //取消eventbus注册
        Arad.bus.unregister(this);

        // Stops the cached jump animators so they no longer change these views' layout params
        // after destruction.
        View[] tabs = new View[]{tabIndex, tabCircle, tabFind, tabMine};
        for (View view : tabs) {
            ObjectAnimator animator = (ObjectAnimator) view.getTag(R.id.tag_animation);
            if (animator != null) {
                animator.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_profile_default);

        // Opens the user centre through an ARouter path.
        leftButton.setOnClickListener(v -> ARouter.getInstance().build("/dh/user_center").navigation(this));

        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Guards against a call arriving while the switcher is still unset.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.onTrimMemory(level);
        }
    }

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        return true;
    }

    @Override
    public String setupToolBarTitle() {
        return getToolBarTitle().getText().toString();
    }

    @OnClick(R.id.text_post)
    public void onClickPost() {
        startActivity(CircleGroupActivity.class);
    }

    @OnCheckedChanged({R.id.tab_index, R.id.tab_circle, R.id.tab_find, R.id.tab_mine})
    public void onTabChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires when a button is unchecked, and those calls do nothing here.
        if (isChecked && buttonView instanceof MyRadioButton) {
            //是否是登录之后才能访问的页面
            if (buttonView.getId() == R.id.tab_mine && !AccountLoginUtil.ensureLogin(true)) {
                // Posted so the previous tab is checked again after the current check-change
                // dispatch has finished, not inside it. checkedTab still holds that previous tag.
                buttonView.post(() -> checkTabByTag(checkedTab));
            } else {
                // The tag set in initTabButton doubles as the fragment key.
                checkedTab = (String) buttonView.getTag(R.id.tag_data);
                fragmentSwitcher.showFragment(checkedTab);

                playJumpAnimation(buttonView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate reselect the same tab after the activity is recreated.
        outState.putString(KEY_CHECKED_TAB, checkedTab);
    }

    /**
     * Links each button to its fragment key. Must run before any checkTabByTag, which matches on
     * these tags.
     */
    private void initTabButton() {
        tabIndex.setTag(R.id.tag_data, TAB_INDEX);
        tabCircle.setTag(R.id.tag_data, TAB_CIRCLE);
        tabFind.setTag(R.id.tag_data, TAB_FIND);
        tabMine.setTag(R.id.tag_data, TAB_MINE);
    }

    /**
     * 添加各个Fragment
     */
    private void addFragments() {
        // Each key is paired with a factory lambda rather than a fragment instance, and the
        // fragments go into the frame_content container.
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.frame_content);
        fragmentSwitcher
                .addFragment(TAB_INDEX, () -> new IndexFragment())
                .addFragment(TAB_CIRCLE, () -> new CircleFragment())
                .addFragment(TAB_FIND, () -> new FindFragment())
                .addFragment(TAB_MINE, () -> new MsgFragment());
    }

    /**
     * 根据tag选中对应的Tab
     *
     * @param tag tag
     */
    private void checkTabByTag(@NonNull String tag) {
        // A tag that matches no button selects nothing.
        MyRadioButton[] tabs = new MyRadioButton[]{tabIndex, tabCircle, tabFind, tabMine};
        for (MyRadioButton tab : tabs) {
            if (TextUtils.equals(tag, (String) tab.getTag(R.id.tag_data))) {
                tab.performClick();
                break;
            }
        }
    }

    /**
     * 播放跳动的动画
     */
    private void playJumpAnimation(@NonNull View view) {
        // The animator is cached in the view's tag, so repeated taps reuse it. A running one is
        // cancelled and started again from the beginning.
        ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.tag_animation);
        if (objectAnimator == null) {
            // The height is animated from 40dp to 80dp, and the update listener below applies each
            // value as the view's height.
            int fromValue = SizeUtils.dp2px(40f);
            objectAnimator = new ObjectAnimator();
            objectAnimator.setTarget(view);
            objectAnimator.setDuration(1000L);
            objectAnimator.setIntValues(fromValue, fromValue * 2);
            objectAnimator.addUpdateListener(animation -> {
                Object value = animation.getAnimatedValue();
                if (value != null && value instanceof Integer) {
                    int val = (int) value;
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Layout is only requested when the height actually changes.
                    if (params.height != val) {
                        params.height = val;
                        view.requestLayout();
                    }
                }
            });

            // Makes three bounces, each ending back at 40dp. Progress 0.25 gives 1 (80dp), 0.5
            // gives 0, 0.625 gives 0.5 (60dp), 0.75 gives 0, 0.875 gives 0.25 (50dp) and 1.0 gives
            // 0.
            objectAnimator.setInterpolator(input -> {
                float y;
                if (input <= 0.5f) {
                    y = (float) (1 - Math.pow((4 * input) - 1, 2));
                } else if (input <= 0.75f) {
                    y = (float) (-32 * Math.pow((input - 0.625), 2) + 0.5f);
                } else {
                    y = (float) (-16 * Math.pow((input - 0.875), 2) + 0.25f);
                }
                return y;
            });

            view.setTag(R.id.tag_animation, objectAnimator);
        } else {
            objectAnimator.cancel();
        }
        objectAnimator.start();
    }

    /**
     * Runs on the main thread because it changes views. It receives events only between register
     * in onCreate and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(EventModel.NewMessageEvent event) {
        if ("message".equals(event.tag)) {
            int messageCount = MessageCountPool.getInstance()
                    .getMessageCount("message");

            // A count of zero hides the badge, and any other count is shown as its number.
            if (messageCount == 0) {
                ViewUtils.setVisibility(View.GONE, textMsgNumber);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, textMsgNumber);
                textMsgNumber.setText(String.valueOf(messageCount));
            }
        }
    }

    /**
     * 版本升级
     */
    private void checkUpdate() {
        API.getInstance(L4ApiService.class)
                .checkForUpdate()
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with mRxManage from the base activity.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        JsonHelper j = JsonHelper.from(jsonObject);

                        try {
                            int versionCode = j.getInt("android_new_code");
                            int curVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            // The dialog appears only when the server reports a code above the
                            // installed one; any exception in this block shows nothing.
                            if (curVersionCode < versionCode) {
                                showUpdateDialog(j);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 显示更新提示框
     *
     * @param data 更新的数据体
     */
    private void showUpdateDialog(JsonHelper data) {
        // Not cancelable, so only the two buttons can close the dialog.
        new AlertFragment.Builder(this)
                .setTitle("更新提示")
                .setMessage(data.getString("android_client_des"))
                .setPositiveButton("现在更新", (dialogInterface, i) -> {
                    //打开下载地址
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Opens the server-given download address with ACTION_VIEW, in a new task.
                    Uri content_url = Uri.parse(data.getString("android_client_download"));
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.alert_cancel, (dialogInterface, i) -> {
                    // Any value other than "1", including a missing one, just closes the dialog.
                    if ("1".equals(data.getString("android_client_upgrade"))) {
                        //强制更新,取消则退出应用
                        finish();
                    } else {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show(getSupportFragmentManager(), "alert_update");
    }
}
