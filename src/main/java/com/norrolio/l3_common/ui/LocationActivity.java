/*
 * Shows a Baidu map in one of two modes, chosen by whether the address extra is empty. With an
 * address, it puts a marker on the given lat/lng, reverse-geocodes that point for the labels and
 * offers a handoff to an external navigation app. Without one, it follows device location between
 * onStart and onStop, centres on the first usable fix, and reverse-geocodes the map point under
 * the pin image whenever a touch ends. The Send button passes the latest usable reverse-geocode
 * result to the static listener that startLocation stored, then finishes. The map view gets its
 * lifecycle calls from the matching activity callbacks.
 */
package com.norrolio.l3_common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l3_common.R;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.SimpleObserver;
import com.garrotra.baidu_map.LocationManager;
import com.garrotra.myannotation.Injecter;
import com.garrotra.myannotation.extra.DoubleExtra;
import com.garrotra.myannotation.extra.StringExtra;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends ToolBarActivity {

    /**
     * Static, so each startLocation call replaces the previous callback; onDestroy clears it
     * while it is still the one this screen was opened with.
     */
    private static OnGetLocationListener listener;

    /**
     * Set when the instance is constructed, before onCreate runs, so it holds the callback that
     * was current when this screen was created; onDestroy compares against it.
     */
    private final OnGetLocationListener openedWith = listener;


    /**
     * A non-empty value selects view mode; null or empty selects picking mode, which is what
     * startLocation opens, since it puts no extras on its intent.
     */
    @StringExtra
    String address;

    @DoubleExtra
    double lng;

    @DoubleExtra
    double lat;

    private TextureMapView        baiduMapView;
    private TextView              textLocationDetail;
    private TextView              textLocation;
    private BaiduMap              baiduMap;
    private ImageView             imgLocation;
    private ImageView             imgNavi;
    /**
     * Only the first accepted fix moves the camera and starts a geocode; later fixes just update
     * the location dot, so they do not undo the user's panning.
     */
    private boolean               firstLocation          = true;
    /**
     * Reused on every touch-up to hold the screen pixel at the pin image's tip.
     */
    private Point                 needlePoint            = new Point();
    private BDLocation            userLocation;
    private GeoCoder              geoCoder;
    /**
     * Null until a result with a location arrives; Send refuses to return anything while it is
     * null.
     */
    private ReverseGeoCodeResult  reverseGeoCodeResult;
    private OnGetGeoCoderResultListener onGetGeoCoderResultListener;

    private Disposable locationDisposable;

    /**
     * The listener is stored before the launch, so the new instance's openedWith captures it.
     */
    public static void startLocation(Context context, OnGetLocationListener listener) {
        LocationActivity.listener = listener;

        Intent intent = new Intent(context, LocationActivity.class);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injecter.injectExtra(this);
        setContentView(R.layout.activity_location);

        initView();
        initBaiduMap();

        // View mode: the navigation button replaces the pin image, and the fixed point is centred,
        // marked and geocoded once so the labels show its address.
        if (!TextUtils.isEmpty(address)) {
            imgNavi.setVisibility(View.VISIBLE);
            imgLocation.setVisibility(View.GONE);

            LatLng latLng = new LatLng(lat, lng);
            moveTo(latLng);

            getBdLocation(latLng);

            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pic_location)).position(latLng);
            baiduMap.addOverlay(markerOptions);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Location updates run only in picking mode; onStop uses the same test, so start and stop
        // stay paired.
        if (TextUtils.isEmpty(address)) {
            startLocation();
        }
    }

    @Override
    protected void onStop() {
        if (TextUtils.isEmpty(address)) {
            stopLocation();
        }

        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        baiduMapView.onResume();
    }

    @Override
    protected void onPause() {
        baiduMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        baiduMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        imgLocation = findViewById(R.id.img_location);
        textLocation = findViewById(R.id.text_location);
        textLocationDetail = findViewById(R.id.text_location_detail);
        baiduMapView = findViewById(R.id.baidu_map_view);
        imgNavi = findViewById(R.id.img_navi);

        imgNavi.setOnClickListener(v -> {
            // Menu index 0, 1 and 2 pick the three navigation handoffs in order; any other index
            // does nothing.
            new ActionSheet.Builder().setMenus("打开百度地图", "打开高德地图", "打开谷歌地图")
                    .setListener((id, clickIndex, extData) -> {
                        if (clickIndex == 0)
                            openBaiduMap();
                        else if (clickIndex == 1)
                            openGaodeMap();
                        else if (clickIndex == 2)
                            openGoogleMap();
                    }).create().show(getSupportFragmentManager(), "action_navi");
        });
    }

    @Override
    public String setupToolBarTitle() {
        return "位置信息";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        ((TextView) rightButton2).setText("发送");

        rightButton2.setOnClickListener(v -> {
            if (reverseGeoCodeResult == null) {
                ToastUtils.showShort("未完成定位, 请稍后重试");
            } else {
                // The static field is read at click time, so if startLocation ran again since this
                // screen opened, the newer callback receives the result.
                if (listener != null) {
                    LatLng latLng = reverseGeoCodeResult.getLocation();
                    listener.onGetLocation(latLng.longitude,
                            latLng.latitude,
                            reverseGeoCodeResult.getAddress());
                }
                finish();
            }
        });
        // Mirrors the mode test: true only in picking mode, where there is something to send.
        return TextUtils.isEmpty(address);
    }

    @Override
    protected void onDestroy() {
        baiduMapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // Drops the static callback so it is not called for, or held by, a destroyed screen. A
        // newer startLocation's callback is kept.
        if (listener == openedWith) {
            listener = null;
        }
        super.onDestroy();
    }

    private void initBaiduMap() {
        baiduMap = baiduMapView.getMap();

        // 设置地图为普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 显示定位图标
        baiduMap.setMyLocationEnabled(true);

        // Only picking mode listens for touches; in view mode the point stays fixed.
        if (TextUtils.isEmpty(address)) {
            //设置地图触摸事件
            baiduMap.setOnMapTouchListener(event -> {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Uses the pin image's bottom centre, its tip. For example, left 100, right
                    // 160 and bottom 300 give (130, 300), which is then projected to a LatLng.
                    needlePoint.set((imgLocation.getLeft() + imgLocation.getRight()) / 2,
                            imgLocation.getBottom());

                    Projection projection = baiduMap.getProjection();
                    // If there is no projection yet, the touch is ignored and no geocode starts.
                    if (projection != null) {
                        LatLng latLng = baiduMap.getProjection().fromScreenLocation(needlePoint);
                        getBdLocation(latLng);
                    }
                }
            });
        }

    }

    /**
     * 新的定位完成时
     *
     * @param bdLocation
     */
    private void onReceiveLocation(BDLocation bdLocation) {

        userLocation = bdLocation;

        // The fix's radius becomes the accuracy circle drawn around the location dot.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);

        // Flag cleared first so that only this one fix recentres.
        if (firstLocation) {
            firstLocation = false;

            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            moveTo(latLng);
            getBdLocation(latLng);
        }
    }

    private void moveTo(LatLng latLng) {
        MapStatus mapStatus = new MapStatus.Builder()
                .target(latLng).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void startLocation() {
        // The guard keeps a second onStart from adding another subscription while one is live.
        if (locationDisposable == null || locationDisposable.isDisposed()) {

            LocationManager.getInstance()
                    .getLocation()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<BDLocation>() {

                        @Override
                        public void onNext(BDLocation value) {

                            String msg = verify(value);
                            // Fixes for which verify returns a message are skipped; the
                            // subscription stays open for later fixes.
                            if (msg == null) {

                                onReceiveLocation(value);
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);

                            // Kept so that stopLocation can dispose it and so that startLocation's
                            // guard can see a live subscription.
                            locationDisposable = d;
                        }
                    });
        }
    }

    private void stopLocation() {

        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
    }


    private void getBdLocation(LatLng latLng) {
        // The coder and its listener are created once and reused for every request; onDestroy
        // destroys the coder.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }

        if (onGetGeoCoderResultListener == null) {

            onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Hops to the UI thread because the handler writes to views and to the field
                    // that Send reads.
                    runOnUiThread(() -> onGetReverseGeoResult(result));
                }
            };

        }
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

        // Each call sends a new request, so several may be pending; whichever result arrives last
        // wins.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

    }

    private void onGetReverseGeoResult(ReverseGeoCodeResult result) {

        // The latest result received replaces the previous one and is what Send returns. An error
        // result has no location, so Send waits for another.
        reverseGeoCodeResult = result.getLocation() == null ? null : result;

        // The labels update even for a result without a location.
        textLocation.setText(result.getAddress());
        textLocationDetail.setText(result.getSematicDescription());

    }


    /**
     * Returns null to accept a fix. Only the three listed loc types are rejected, with a message
     * each; every other type passes.
     */
    private String verify(BDLocation bdLocation) {
        //verify result
        if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            return "服务端网络定位失败";
        }
        if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            return "网络不同导致定位失败，请检查网络是否通畅";
        }
        if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            return "无法获取有效定位依据导致定位失败";
        }

        return null;
    }


    public interface OnGetLocationListener {
        void onGetLocation(double lng, double lat, String address);
    }


    /**
     * Builds the list of installed package names and checks for an exact match. An empty or null
     * package list gives false.
     */
    private boolean isAvailable(String packageName) {
        //获取packagemanager
        final PackageManager packageManager = getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 调起百度地图
     */
    private void openBaiduMap() {

        // Uses the lat/lng extras of view mode. When the app is missing, it shows a toast and
        // opens that package's store page instead.
        if (isAvailable("com.baidu.BaiduMap")) {//传入指定应用包名

            try {
                Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:" +
                                lat + "," +
                                lng +
                                "|name:我的目的地&mode=driving&" +
                                "&src=大众论坛#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        0
                );
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {//未安装
            //market为路径，id为包名
            //显示手机上所有的market商店
            ToastUtils.showShort("您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 调起高德地图
     */
    private void openGaodeMap() {
        // Same pattern as openBaiduMap: navigate to the lat/lng extras if the app is installed,
        // else show a toast and open its store page.
        if (isAvailable("com.autonavi.minimap")) {//传入指定应用包名
            try {

                Intent intent = Intent.parseUri("androidamap://navi?" +
                                "sourceApplication=" +
                                "大众论坛" +
                                "&poiname=我的目的地&lat=" +
                                lat +
                                "&lon=" +
                                lng +
                                "&dev=0",
                        0);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//未安装
            //market为路径，id为包名
            //显示手机上所有的market商店
            ToastUtils.showShort("您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    private void openGoogleMap() {
        if (isAvailable("com.google.android.apps.maps")) {//传入指定应用包名
            // Destination given as "lat,lng"; setPackage limits the intent to that package.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {//未安装
            //market为路径，id为包名
            //显示手机上所有的market商店
            ToastUtils.showShort("您尚未安装谷歌地图");
            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
