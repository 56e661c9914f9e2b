/*
 * Shares one Baidu LocationClient among any number of RxJava subscribers. Each getLocation
 * subscription starts the client if needed and puts its own child listener into childListeners
 * under a fresh key. The single locationListener receives every fix, stores it with a timestamp as
 * the last location, and passes it to every child listener. Disposing or completing a subscription
 * removes its child, and when the map becomes empty the client is stopped and discarded, so the
 * next subscriber builds a new one. Changes to the map and the client are made while holding
 * monitor.
 */
package com.garrotra.baidu_map;

import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrolio.arad.Arad;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 定位管理
 */

public class LocationManager {
    private static final String TAG = "Tag_" + LocationManager.class.getSimpleName();

    private final Object monitor = new Object();

    /**
     * Keyed by values from nextKey. Long keys compare by value, so the boxed key passed to
     * removeListenerByKey finds the same entry.
     */
    private Hashtable<Long, BDLocationListener> childListeners = new Hashtable<>();

    private final AtomicLong nextKey = new AtomicLong();

    private LocationClient locationClient;

    /**
     * first is System.currentTimeMillis() when the fix arrived, second is the fix itself. It is
     * replaced on every fix, failed ones included, and getLastValidLocation filters those out.
     */
    private Pair<Long, BDLocation> lastLocationPair;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, bdLocation.getAddress().address);
            }
            synchronized (monitor) {

                // 保后最后一次定位数据
                lastLocationPair = new Pair<>(System.currentTimeMillis(), bdLocation);

                // The values are copied into a list before the loop because a child that reaches
                // its count completes, and completing removes it from childListeners while this
                // loop runs. The monitor is reentrant, so that removal on the same thread doesn't
                // block.
                Collection<BDLocationListener> values = childListeners.values();
                List<BDLocationListener> listeners = new ArrayList<>(values);

                int count = listeners.size();
                for (int i = 0; i < count; i++) {
                    listeners.get(i).onReceiveLocation(bdLocation);
                }
            }

        }
    };


    private LocationManager() {

    }

    /**
     * Holder class: the JVM creates the instance the first time getInstance touches Singleton, and
     * class initialisation runs once under the JVM's own lock.
     */
    private static class Singleton {
        static LocationManager instance = new LocationManager();
    }

    public static LocationManager getInstance() {
        return Singleton.instance;
    }

    public Observable<BDLocation> getLocation() {
        return getLocation(-1);
    }

    /**
     * 获取定位数据
     * @param count 定位数据个数,大于0有效, -1为无限获取直到取消订阅
     * @return 定位数据序列
     */
    public Observable<BDLocation> getLocation(final int count) {
        return Observable.create(new ObservableOnSubscribe<BDLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<BDLocation> e) throws Exception {
                // Each subscription gets its own map slot, so no listener replaces another.
                final long key = nextKey.incrementAndGet();
                BDLocationListener childListener = new BDLocationListener() {
                    // Per-subscription countdown copied from count. It is not used when count is
                    // -1.
                    int c = count;
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (count == -1) {
                            e.onNext(bdLocation);
                        } else {
                            // Trace for count 2: the first fix checks 2 > 0, emits, and c becomes
                            // 1. The second checks 1 > 0, emits, and c becomes 0, so the sequence
                            // completes. With count 0, or a negative other than -1, nothing is
                            // emitted and the sequence never completes.
                            if (c-- > 0) {
                                e.onNext(bdLocation);
                            }

                            if (c == 0) {
                                e.onComplete();
                            }
                        }
                    }
                };
                // 为观察者监听位置信息
                synchronized (monitor) {
                    childListeners.put(key, childListener);
                }
                // Runs on dispose and also when the countdown completes the sequence.
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        removeListenerByKey(key);
                    }
                });
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // 开始定位
                startClientIfNeeded();
            }
        });
    }

    /**
     * Returns null when no fix has arrived yet or when the latest one fails verifyLocation. An
     * earlier good fix is not kept once a failed one replaces it.
     */
    @Nullable
    public Pair<Long, BDLocation> getLastValidLocation() {
        if (lastLocationPair != null && verifyLocation(lastLocationPair.second)) {
            return lastLocationPair;
        }

        return null;
    }

    /**
     * Accepts any non-null location whose type is none of the three error types checked here.
     */
    public static boolean verifyLocation(BDLocation bdLocation) {
        return bdLocation != null && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                && bdLocation.getLocType() != BDLocation.TypeCriteriaException
                && bdLocation.getLocType() != BDLocation.TypeServerError;
    }

    private void startClientIfNeeded() {
        synchronized (monitor) {
            // The client is null before the first subscription and after removeListenerByKey has
            // discarded it.
            if (locationClient == null) {
                initLocation();
            }
            // The isStarted check keeps locationListener from being registered twice when a second
            // subscriber arrives while the client is running.
            if (!locationClient.isStarted()) {
                locationClient.registerLocationListener(locationListener);
                locationClient.start();
            }
        }

        if (BuildConfig.DEBUG) {
            Log.d(TAG, "开始定位");
        }
    }

    private void removeListenerByKey(Long key) {

        if (BuildConfig.DEBUG) {
            Log.d(TAG, "remove listener by key=" + key);
        }

        synchronized (monitor) {

            childListeners.remove(key);

            // When the last subscriber is gone, the client is unregistered and stopped so no more
            // fixes are requested. Setting the field to null makes startClientIfNeeded build a new
            // client with fresh options next time.
            if (childListeners.isEmpty()) {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "stop location client");
                }
                if (locationClient != null) {
                    locationClient.unRegisterLocationListener(locationListener);
                    locationClient.stop();
                }
                locationClient = null;
            }
        }
    }

    private void initLocation() {
        // Arad.app is passed where LocationClient takes its Context.
        locationClient = new LocationClient(Arad.app);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Requests repeat at this interval, feeding every subscriber until removeListenerByKey
        // stops the client.
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
    }
}
