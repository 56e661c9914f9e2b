/*
 * Shows the user's live position on a Baidu map and, while a bound location service reports that
 * it is recording, draws the recorded track as one polyline. After recording stops, it shows a
 * result panel with distance, speeds and duration, which can be saved or shared as a screenshot of
 * the map and panel combined. Location fixes arrive as event-bus events on the main thread. Each
 * valid new fix taken during recording extends the in-memory path and redraws the line, and
 * compass changes replay the last event so the direction arrow turns. On connection the service is
 * asked to start locating, and if it is already recording, stored points are reloaded from the
 * database to rebuild the path. The binding is made in onCreate and released at the end of
 * onDestroy, and each back exit runs ensureHasMainAct first.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.BarUtils;
import com.norrolio.arad.utils.ImageUtils;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.arad.utils.statusbar.ImmersionBar;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.aidl.ILocationInterface;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.bean.LocationIntro;
import com.norrolio.l4_clean.service.FloatingWindowService;
import com.norrolio.l4_clean.service.LocationService;
import com.norrolio.l4_clean.ui.MainActivity;
import com.norrolio.l4_clean.util.MyOrientationHelper;
import com.norrolio.l4_clean.util.PictureFileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrotra.baidu_map.LocationManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened through ARouter by this path; implementing the orientation listener lets the compass
 * helper call onOrientationChanged with the current heading.
 */
@Route(path = "/dh/locus")
public class FootprintActivity extends LTBaseActivity implements MyOrientationHelper.OnOrientationListener {

    @BindView(R.id.baidu_map_view)
    TextureMapView baiduMapView;

    @BindView(R.id.text_start_or_stop)
    TextView textStartOrStop;

    private BaiduMap baiduMap;

    /**
     * True until the first location event arrives, so the map centres on the user only once and
     * later fixes do not pull the view back.
     */
    private boolean firstLocation = true;

    /**
     * Last compass heading from the orientation helper, used as the marker direction; it stays 0
     * until the first orientation callback.
     */
    private float angle;

    /**
     * Also compared by identity in onLocationEvent to tell a replayed fix from a new one; while it
     * is null, moveToCenter does nothing.
     */
    private BDLocation userLocation;  // 最后一次定位
    /**
     * Kept so onOrientationChanged can replay it with a new heading.
     */
    private EventModel.LocationEvent locationEvent;

    /**
     * Track points in recording order; cleared when recording starts, refilled from the database
     * on reconnect and extended by new fixes, and handed to the polyline as its point list.
     */
    private final List<LatLng> path = new ArrayList<>();
    /**
     * Stays null until the path first has two points; after that the same overlay is reused
     * through setPoints.
     */
    @Nullable
    private Polyline polyline;

    /**
     * Becomes true only after the service's stopRecord call returns, and nothing here resets it.
     */
    private boolean isStopRecord = false;

    @BindView(R.id.text_distance)
    TextView textDistance;
    @BindView(R.id.text_speed_low)
    TextView textSpeedLow;
    @BindView(R.id.text_speed_high)
    TextView textSpeedHigh;
    @BindView(R.id.text_speed_value)
    TextView textSpeedValue;
    @BindView(R.id.text_time_value)
    TextView textTimeValue;
    @BindView(R.id.cl_detail)
    ConstraintLayout clDetail;
    @BindView(R.id.text_date)
    TextView textDate;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_actions)
    LinearLayout llActions;
    @BindView(R.id.img_location)
    ImageView imgLocation;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.guide)
    FrameLayout guide;

    /**
     * Created here, then started with this listener in onResume and stopped with the listener
     * cleared in onPause.
     */
    private MyOrientationHelper myOrientationHelper;
    private LatLng lastLatLng;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every use checks for
     * null and catches RemoteException.
     */
    @Nullable
    private ILocationInterface locationInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        ButterKnife.bind(this);

        // Forwarded before initMap so the map view's lifecycle has begun before its map is read
        // and configured.
        baiduMapView.onCreate(this, savedInstanceState);

        // Binding completes asynchronously, so locationInterface is still null for the rest of
        // onCreate and possibly the first onResume.
        bindService(); // 绑定服务

        initMap(); // 地图初始化

        // Needed for onLocationEvent and onLoginEvent to receive anything; the matching unregister
        // is in onDestroy.
        Arad.bus.register(this);

        myOrientationHelper = new MyOrientationHelper(this);

        // With showTip true, a missing overlay permission opens the system settings page and
        // returns false, so the hide request is skipped.
        if (checkPermission(true)) {
            // 隐藏悬浮窗
            Intent intent = new Intent(this, FloatingWindowService.class);
            intent.setAction("com.gqp.dzclub.floating.hide");
            startService(intent);
        }

        // Pads the guide overlay by the status bar height so its content starts below the bar.
        guide.setPadding(0, BarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setStatusBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(findViewById(R.id.arad_status_bar))
                .statusBarDarkFont(true, 0.5f)
                .init();
    }

    /**
     * Every branch that leaves calls ensureHasMainAct before the default back handling; while
     * recording, a back press either leaves or shows the guide, depending on a stored flag.
     */
    @Override
    public void onBackPressed() {
        // isStopRecord is set only after a successful stopRecord. From then on, while its result
        // panel shows, back always asks whether to save a screenshot of it before leaving.
        if (isStopRecord && clDetail.getVisibility() == View.VISIBLE) {
            // 结束记录
            new AlertFragment.Builder(this)
                    .setTitle("运动轨迹")
                    .setMessage("退出将结束本次轨迹结果，是否保存截图")
                    .setNegativeButton("返回", (dialog, which) -> {
                        // The negative button leaves without saving anything.
                        ensureHasMainAct();
                        FootprintActivity.super.onBackPressed();
                    })
                    .setPositiveButton("保存截图", (dialog, which) -> {
                        // Leaving happens only when the snapshot succeeds; on failure the dialog
                        // is gone but the screen stays, so the user can press back again to retry.
                        showProgress();
                        snapshot()
                                .subscribe(file -> {
                                    hideProgress();
                                    ToastUtils.showShort("保存成功");
                                    ensureHasMainAct();
                                    FootprintActivity.super.onBackPressed();
                                }, throwable -> {
                                    hideProgress();
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("保存失败，请重试");
                                });
                    })
                    .create()
                    .show(getSupportFragmentManager(), "alert_quit");
        } else if (locationInterface != null) {
            try {
                if (locationInterface.isRecording()) {
                    // The first back press during a recording shows the guide and persists the
                    // flag with flush; each later press leaves normally.
                    if (Arad.preferences.getBoolean("footprint_guide_shown")) {
                        ensureHasMainAct();
                        super.onBackPressed();
                    } else {
                        guide.setVisibility(View.VISIBLE);
                        Arad.preferences.putBoolean("footprint_guide_shown", true).flush();
                    }
                } else {
                    ensureHasMainAct();
                    super.onBackPressed();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                ensureHasMainAct();
                super.onBackPressed();
            }
        } else {
            ensureHasMainAct();
            super.onBackPressed();
        }
    }

    /**
     * Walks the ActivityHelper stack comparing exact canonical class names; if no MainActivity is
     * present, it starts one before this activity finishes, so one is left in the stack.
     */
    private void ensureHasMainAct() {
        // 确保保留 MainActivity
        Stack<Activity> activities = ActivityHelper.getInstance().getActivityStack();
        boolean found = false;
        String mainActName = MainActivity.class.getCanonicalName();
        for (Activity activity : activities) {
            if (mainActName.equals(activity.getClass().getCanonicalName())) {
                found = true;
                break;
            }
        }
        if (!found) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * One handler for all the buttons, dispatched by view id.
     */
    @OnClick({R.id.text_start_or_stop, R.id.text_add_post, R.id.text_create_picture, R.id.img_avatar, R.id.img_location, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back icon goes through the same dialogs and guide logic as the hardware back
                // key.
                onBackPressed();
                break;
            case R.id.img_location:
                // Does nothing until the first location event has set userLocation.
                moveToCenter();
                break;
            case R.id.img_avatar: // 用户信息
                ARouter.getInstance().build("/dh/userHome")
                        .navigation(this);
                break;
            case R.id.text_start_or_stop: // 开始/结束记录
                // Until the service connects, tapping start or stop has no effect.
                if (locationInterface != null) {
                    try {
                        if (locationInterface.isRecording()) {
                            // Both branches end with the same stopRecord call and differ only in
                            // their message; with fewer than two points, afterRecord's matching
                            // two-point check keeps the result panel hidden.
                            if (ArraysUtil.length(path) < 2) {
                                // 运动轨迹太短暂
                                new AlertFragment.Builder(FootprintActivity.this)
                                        .setTitle("运动轨迹")
                                        .setMessage("移动距离过短，是否结束记录")
                                        .setNegativeButton(R.string.alert_cancel, null)
                                        .setPositiveButton("结束", (dialog, which) -> {
                                            stopRecord();
                                        })
                                        .create()
                                        .show(getSupportFragmentManager(), "alert_save");
                            } else { // 保存运动轨迹
                                new AlertFragment.Builder(FootprintActivity.this)
                                        .setTitle("运动轨迹")
                                        .setMessage("是否结束本次记录?")
                                        .setNegativeButton(R.string.alert_cancel, null)
                                        .setPositiveButton("结束", (dialog, which) -> {
                                            stopRecord();
                                        })
                                        .create()
                                        .show(getSupportFragmentManager(), "alert_save");
                            }
                        } else { // 开始记录运动轨迹
                            // Recording starts only after the user confirms in this dialog.
                            new AlertFragment.Builder(FootprintActivity.this)
                                    .setTitle("运动轨迹")
                                    .setMessage("开始记录后，您可以清晰的看到您的运动轨迹哦~")
                                    .setNegativeButton(R.string.alert_cancel, null)
                                    .setPositiveButton("开始", (dialog, which) -> {
                                        if (locationInterface != null) {
                                            try {
                                                // Clearing the path before startRecord keeps points
                                                // from the previous track out of the new one.
                                                path.clear();
                                                locationInterface.startRecord();
                                                // The button switches to its stop state only if
                                                // startRecord did not throw.
                                                updateButtonStatus(true);
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show(getSupportFragmentManager(), "alert_start");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.text_add_post: // 创建卡片分享
                // Continues only when ensureLogin returns true; otherwise nothing else happens on
                // this tap.
                if (AccountLoginUtil.ensureLogin(true)) {
                    showProgress();
                    snapshot()
                            .subscribe(file -> {
                                hideProgress();

                                // 更新媒体库
                                FootprintActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                                // Wraps the saved image as an album file and sends it as the
                                // "media" extra to CircleGroupActivity.
                                AlbumFile albumFile = PictureFileUtils.createAlbumFile(file, false);

                                Intent intent = new Intent(FootprintActivity.this, CircleGroupActivity.class);
                                intent.putExtra("media", albumFile);
                                startActivity(intent);

                            }, throwable -> {
                                hideProgress();
                                throwable.printStackTrace();
                                ToastUtils.showShort("保存失败");
                            });
                }
                break;
            case R.id.text_create_picture: // 保存图片
                // Only saves the combined image and logs the file; nothing is opened afterwards.
                showProgress();
                snapshot()
                        .subscribe(file -> {
                            hideProgress();
                            Logger.d(file);
                            ToastUtils.showShort("保存成功");
                        }, throwable -> {
                            hideProgress();
                            throwable.printStackTrace();
                            ToastUtils.showShort("保存失败");
                        });
                break;
        }
    }

    private void bindService() {
        Intent intent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates LocationService if it is not already running; results arrive in
        // serviceConnection.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Uses a normal map with the location layer in NORMAL mode and a custom arrow icon. The zoom
     * controls are placed only after the map loads, 50dp from the right and 120dp from the bottom
     * of the screen; at 1080x1920 with 3 pixels per dp, that is (930, 1560).
     */
    private void initMap() {
        baiduMap = baiduMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Direction is enabled on the marker, so the angle passed in MyLocationData rotates the
        // arrow icon.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
                .fromResource(R.drawable.map_direction));
        baiduMap.setMyLocationConfiguration(config);
        baiduMap.setMyLocationEnabled(true); // 启动定位层

        int screenWidth = Arad.app.deviceInfo.getScreenWidth();
        int screenHeight = Arad.app.deviceInfo.getScreenHeight();
        baiduMap.setOnMapLoadedCallback(() -> baiduMapView.setZoomControlsPosition(new Point(screenWidth - SizeUtils.dp2px(50f), screenHeight - SizeUtils.dp2px(120f))));
    }

    /**
     * 更新【开始】/【结束】按钮状态
     */
    private void updateButtonStatus(boolean isRecording) {
        // Called after start, after stop, and on connection with the service's own state, so the
        // button matches the service even after the activity is recreated.
        if (isRecording) { // 已经开始记录，显示【结束按钮】
            textStartOrStop.setText("结束");
            textStartOrStop.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
        } else {
            textStartOrStop.setText("开始");
            textStartOrStop.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * 设置运动轨迹
     */
    private void drawLineOverlay() {
        // With fewer than two points, no line can be formed, so nothing is drawn and any existing
        // polyline is left as it is.
        if (path.size() >= 2) {
            // Adds the overlay once; later calls only replace its points from the same list.
            if (polyline == null) {
                //设置折线的属性
                OverlayOptions ooPolyline = new PolylineOptions()
                        .width(10)
                        .color(ContextCompat.getColor(this, R.color.colorPrimary))
                        .points(path);
                //在地图上绘制折线
                polyline = (Polyline) baiduMap.addOverlay(ooPolyline);
            } else {
                polyline.setPoints(path);
            }

        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the AIDL interface used by every remote call in this
            // class.
            locationInterface = ILocationInterface.Stub.asInterface(service);
            // Permissions are requested only after the connection; RxPermissions emits true only
            // when all five are granted, and only then does location start.
            new RxPermissions(FootprintActivity.this)
                    .request(Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            try {
                                if (locationInterface != null) {
                                    locationInterface.startLocation();

                                    // Covers reopening the screen mid-recording: the service's
                                    // stored points are loaded to redraw the track so far.
                                    if (locationInterface.isRecording()) {
                                        // 加载运动轨迹
                                        List<LocationIntro> intros = Arad.db.getLiteOrm()
                                                .query(LocationIntro.class);
                                        if (!ArraysUtil.isEmpty(intros)) {
                                            // Sorted by ascending timestamp so the polyline
                                            // follows the order in which the points were recorded.
                                            Collections.sort(intros, (o1, o2) -> (int) (o1.timestamp - o2.timestamp));
                                            for (LocationIntro intro : intros) {
                                                path.add(new LatLng(intro.lat, intro.lng));
                                            }

                                            drawLineOverlay();
                                        }

                                    }

                                    // Sets the button from the service's state; for example,
                                    // reopening during a recording shows the stop label.
                                    updateButtonStatus(locationInterface.isRecording());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later calls are skipped by the null checks; the points already in path are kept.
            locationInterface = null;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(EventModel.LocationEvent event) {
        // onOrientationChanged hands the last fix in again: only a new fix extends the path.
        boolean newFix = event.bdLocation != userLocation;
        // Stored before use so orientation callbacks can replay the latest fix.
        locationEvent = event;
        userLocation = event.bdLocation;
        // The direction comes from the compass angle, not from the fix, and the accuracy circle
        // uses the fix radius.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(userLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .latitude(userLocation.getLatitude())
                .direction(angle)
                .longitude(userLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);
        // The first event centres the map at zoom 18 through moveToCenter; later events only move
        // the marker.
        if (firstLocation) {
            firstLocation = false;
            moveToCenter();
        }

        if (locationInterface != null) {
            try {
                // Points are added to the path only when they are new fixes, pass verifyLocation
                // and the service reports recording.
                if (newFix && LocationManager.verifyLocation(userLocation) && locationInterface.isRecording()) {
                    lastLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                    // Appends and redraws, so the line first appears once the second valid point
                    // arrives.
                    path.add(lastLatLng);

                    drawLineOverlay();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移动地图中心位置
     */
    private void moveToCenter() {
        if (userLocation != null) {
            LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            // Zoom 18 is reapplied each time, so the location button also resets any zoom the user
            // made.
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(18)
                    .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            //改变地图状态
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 结束运动轨迹记录，显示结果
     */
    private void stopRecord() {
        // If the service call throws, isStopRecord stays false and the button is unchanged, so the
        // recording is still treated as running.
        if (locationInterface != null) {
            try {
                locationInterface.stopRecord();
                // Set before afterRecord, so it is true even when the panel stays hidden; the back
                // handler also checks that the panel is visible.
                isStopRecord = true;
                updateButtonStatus(false);

                afterRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束运动轨迹记录，显示结果
     */
    private void afterRecord() {
        // Below two points the panel stays hidden and the button remains, now showing the start
        // label again.
        if (ArraysUtil.length(path) >= 2) {
            textStartOrStop.setVisibility(View.GONE);
            clDetail.setVisibility(View.VISIBLE);

            showUserInfo();
            // Shows today's date at stop time, not the date recording began.
            textDate.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date()));

            if (locationInterface != null) {
                try {
                    // The service's distance is divided by 1000 and shown to two decimals; for
                    // example, 12500 gives "12.50".
                    textDistance.setText(String.format(Locale.CHINA, "%.2f", locationInterface.getTotalDistance() / 1000.0));
                    // The speeds are printed as the service returns them, with a Km/h suffix added
                    // and no conversion.
                    textSpeedLow.setText(String.format(Locale.CHINA, "%.2fKm/h", locationInterface.getLowestSpeed()));
                    textSpeedHigh.setText(String.format(Locale.CHINA, "%.2fKm/h", locationInterface.getHighestSpeed()));
                    textSpeedValue.setText(String.format(Locale.CHINA, "%.2fKm/h", locationInterface.getAverageSpeed()));

                    // The difference of the two service times is divided by 1000 to get whole
                    // seconds. For example, 93784 gives dd 1, hh 2, mm 3 and ss 4, shown as
                    // 1天02:03:04, while 3725 gives 01:02:05.
                    long timeCount = (locationInterface.getStopTime() - locationInterface.getStartTime()) / 1000;
                    long ss = timeCount % 60;
                    long mm = timeCount / 60 % 60;
                    long hh = timeCount / 3600 % 24;
                    long dd = timeCount / 86400;
                    if (dd == 0) {
                        textTimeValue.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss));
                    } else {
                        textTimeValue.setText(String.format(Locale.CHINA, "%d天%02d:%02d:%02d", dd, hh, mm, ss));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A logged-in user's avatar URL is loaded with a circle crop, along with their name; otherwise
     * the bundled default avatar and the guest label are shown.
     */
    private void showUserInfo() {
        if (AccountLoginUtil.isLogin()) {
            User user = AppHolder.getInstance().user;
            Glide.with(this).load(user.getHead()).apply(RequestOptions.circleCropTransform()).into(imgAvatar);
            textName.setText(user.getName());
        } else {
            Glide.with(this).load(R.drawable.default_avatar).apply(RequestOptions.circleCropTransform()).into(imgAvatar);
            textName.setText("游客");
        }
    }

    @Override
    protected void onResume() {
        // Location is restarted on each resume; if the binding has not completed yet,
        // onServiceConnected starts it instead.
        super.onResume();
        baiduMapView.onResume();
        // The listener is set before start so the first heading reaches this activity.
        myOrientationHelper.setOnOrientationListener(this);
        myOrientationHelper.start();
        // 重新开始后台定位
        if (locationInterface != null) {
            try {
                locationInterface.startLocation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Location stops only when no recording is running, so an active recording keeps
        // collecting fixes while this screen is paused.
        super.onPause();
        //在activity执行onPause时执行baiduMapView.onPause()
        baiduMapView.onPause();
        myOrientationHelper.stop();
        // Cleared after stop so no heading callback reaches a paused activity.
        myOrientationHelper.setOnOrientationListener(null);
        // 未在记录时暂停后台定位，节约电能
        if (locationInterface != null) {
            try {
                if (!locationInterface.isRecording()) {
                    locationInterface.stopLocation();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the map and bus first, then decides on the floating window, and unbinds last
        // so the remote calls before it still work.
        super.onDestroy();
        //在activity执行onDestroy时执行baiduMapView.onDestroy()
        baiduMapView.onDestroy();

        Arad.bus.unregister(this);

        // 启动悬浮窗
        if (checkPermission(false)) {
            if (locationInterface != null) {
                try {
                    if (locationInterface.isRecording()) {
                        Intent intent = new Intent(this, FloatingWindowService.class);
                        // Leaving mid-recording shows the floating window and passes along the
                        // service's start time.
                        intent.setAction("com.gqp.dzclub.floating.show");
                        intent.putExtra("startTime", locationInterface.getStartTime());
                        startService(intent);
                    } else {
                        Intent intent = new Intent(this, FloatingWindowService.class);
                        stopService(intent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    // 关闭悬浮窗
                    Intent intent = new Intent(this, FloatingWindowService.class);
                    stopService(intent);
                }
            }
        }

        // 断开连接
        unbindService(serviceConnection);
    }

    /**
     * Forwards state saving to the map view, which was given this bundle in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行baiduMapView.onSaveInstanceState(outState)
        baiduMapView.onSaveInstanceState(outState);
    }

    /**
     * Before the first location event there is nothing to replay, so the heading is ignored and
     * angle stays unchanged; a replay passes the same event object, so onLocationEvent's identity
     * check adds no point.
     */
    @Override
    public void onOrientationChanged(float angle) {
        if (locationEvent != null) {
            this.angle = angle;
            onLocationEvent(locationEvent);
        }
    }

    /**
     * Below Android M this always returns true; from M on, it returns whether overlays are
     * allowed, and only with showTip does a missing permission also open settings with a toast.
     */
    private boolean checkPermission(boolean showTip) {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(FootprintActivity.this)) {
                if (showTip) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    ToastUtils.showShort("需要取得权限以使用悬浮窗");
                    startActivity(intent);
                    result = false;
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The divider and action row are hidden only while the detail panel is captured, then shown
     * again. The map image is requested asynchronously from Baidu's snapshot callback, so the
     * returned Observable emits once that callback runs.
     */
    private Observable<File> snapshot() {
        ViewUtils.setVisibility(View.GONE, line, llActions);

        clDetail.setDrawingCacheEnabled(true);
        clDetail.buildDrawingCache();
        // A copy is taken because disabling the drawing cache on the next line releases the cached
        // bitmap.
        Bitmap detailBitmap = clDetail.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        clDetail.setDrawingCacheEnabled(false);

        ViewUtils.setVisibility(View.VISIBLE, line, llActions);

        return Observable.create(e -> baiduMap.snapshot(bitmap -> {
            try {
                Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(copyBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                // Draws the panel at the left edge with its bottom on the map's bottom; for
                // example, a 1920px-high map and a 600px panel put it at y 1320.
                canvas.drawBitmap(detailBitmap, 0, bitmap.getHeight() - detailBitmap.getHeight(), paint);

                // 保存图片
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "snapshot-" +
                                new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date()) +
                                "-" +
                                System.currentTimeMillis() / 1000 +
                                ((int) (Math.random() * 1000)) +
                                ".jpg");

                // The file name joins the yyMMdd date, the epoch seconds and a random number from
                // 0 to 999 with no separator, so two saves in the same second differ only by that
                // number.
                ImageUtils.save(copyBitmap, file, Bitmap.CompressFormat.JPEG, true);

                // 更新媒体库
                FootprintActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                // Emits exactly one file and completes; any exception above goes to onError
                // instead, where subscribers hide the progress and show a toast.
                e.onNext(file);
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            } finally {
                // The finally block recycles the panel and map source bitmaps whether saving
                // succeeded or failed.
                if (!detailBitmap.isRecycled()) {
                    detailBitmap.recycle();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }));
    }

    /**
     * Refreshes the avatar and name when a login event arrives, for example after the ensureLogin
     * call in the share flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        showUserInfo();
    }

}
