/*
 * Runs location updates, broadcasts each fix within the app and, while recording, accumulates trip
 * statistics and stores the visited points. Updates are started and stopped either by
 * ACTION_LOCATION_START and ACTION_LOCATION_STOP intents or through the ILocationInterface binder,
 * which also starts and stops recording and reads the results. Recording depends on updates
 * running, so the binder's startRecord starts location first; stopping a recording leaves updates
 * running. saveFootprint updates the statistics fields on each fix, and the binder getters read
 * them.
 */
package com.norrolio.l4_clean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.rxjava.RxManager;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l4_clean.aidl.ILocationInterface;
import com.norrolio.l4_clean.model.bean.LocationIntro;
import com.garrotra.baidu_map.LocationManager;

import io.reactivex.disposables.Disposable;

public class LocationService extends Service {

    public static final String ACTION_LOCATION_START = "com.gqp.dzclub.location.start";
    public static final String ACTION_LOCATION_STOP = "com.gqp.dzclub.location.stop";
    private static final String ACTION_LOCATION = "com.gqp.dzclub.location";

    /**
     * Holds the location subscription so that onDestroy can clear it even when stopLocation was
     * never called.
     */
    private RxManager rxManager = new RxManager();
    /**
     * Non-null and not disposed exactly while updates are running; isLocating relies on this.
     */
    private Disposable locationDisposable;


    private boolean isRecording;
    private long startTime;//轨迹开始时间
    private long stopTime;//轨迹结束时间
    private double totalDistance;//总里程
    /**
     * While recording, this holds the sum of the speeds of verified fixes, and stopRecord divides
     * it by count; for example, speeds 10, 20 and 30 give 60 and then 20.
     */
    private double averageSpeed;//平均速度
    private double lowestSpeed;//最低速度
    private double highestSpeed;//最高速度

    private BDLocation lastLocation;//上次位置
    private int count;//有效定位次数

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_LOCATION_START.equals(intent.getAction())) {
                startLocation();
            } else if (ACTION_LOCATION_STOP.equals(intent.getAction())) {
                stopLocation();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startLocation() {
        // A start while updates are already running is ignored, so there is never more than one
        // location subscription.
        if (!isLocating()) {
            LocationManager.getInstance()
                    .getLocation()
                    .subscribe(new SimpleObserver<BDLocation>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            rxManager.add(d);
                            locationDisposable = d;
                        }

                        @Override
                        public void onNext(BDLocation bdLocation) {
                            Intent intent = new Intent(ACTION_LOCATION);
                            // Setting the package restricts the broadcast to receivers in this
                            // app.
                            intent.setPackage(getPackageName());
                            intent.putExtra("data", bdLocation);
                            sendBroadcast(intent);
                            saveFootprint(bdLocation);
                        }
                    });
        }
    }

    private void stopLocation() {
        if (isLocating()) {
            locationDisposable.dispose();
            locationDisposable = null;
        }
    }

    private boolean isLocating() {
        return locationDisposable != null && !locationDisposable.isDisposed();
    }

    private void startRecord() {

        isRecording = true;
        startTime = System.currentTimeMillis();
        totalDistance = 0;
        averageSpeed = 0;

        highestSpeed = 0;
        // Double.MAX_VALUE is a sentinel meaning no speed has been seen yet: the first verified
        // fix replaces it, and getLowestSpeed reports 0 while it remains.
        lowestSpeed = Double.MAX_VALUE;

        count = 0;
        lastLocation = null;
        // Deletes every stored LocationIntro row, so each recording starts with an empty footprint
        // table.
        Arad.db.getLiteOrm().delete(LocationIntro.class);
    }

    private void saveFootprint(BDLocation bdLocation) {
        if (!isRecording) {
            return;
        }

        // Fixes rejected by verifyLocation count toward neither the speeds, the distance nor the
        // stored points.
        if (LocationManager.verifyLocation(bdLocation)) {
            count++;

            if (bdLocation.getSpeed() > highestSpeed) {
                highestSpeed = bdLocation.getSpeed();
            }

            if (bdLocation.getSpeed() < lowestSpeed) {
                lowestSpeed = bdLocation.getSpeed();
            }

            averageSpeed += bdLocation.getSpeed();

            //增加距离
            if (lastLocation != null) {
                // Distance is summed between consecutive verified fixes, so the first fix of a
                // recording adds nothing.
                totalDistance += DistanceUtil.getDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                        new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            }


            // Exact repeats of the last coordinates are not stored again, but they still count
            // toward count and the speed sums above.
            if (lastLocation != null && lastLocation.getLatitude() == bdLocation.getLatitude() && lastLocation.getLongitude() == bdLocation.getLongitude()) {
                //地址重复时，只缓存一份
                lastLocation = bdLocation;
            } else {
                //否则，插入数据表
                LocationIntro locationIntro = new LocationIntro();
                locationIntro.lat = bdLocation.getLatitude();
                locationIntro.lng = bdLocation.getLongitude();
                locationIntro.timestamp = System.currentTimeMillis();

                Arad.db.save(locationIntro);
                lastLocation = bdLocation;
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        rxManager.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    class MyBinder extends ILocationInterface.Stub {

        @Override
        public boolean isLocating() throws RemoteException {
            return LocationService.this.isLocating();
        }

        @Override
        public void startLocation() throws RemoteException {
            LocationService.this.startLocation();
        }

        @Override
        public void stopLocation() throws RemoteException {
            LocationService.this.stopLocation();
        }

        @Override
        public boolean isRecording() throws RemoteException {
            return LocationService.this.isRecording;
        }

        @Override
        public void startRecord() throws RemoteException {
            // Location is started before the statistics are reset; startLocation does nothing if
            // updates are already running.
            if (!isRecording()) {
                startLocation();
                LocationService.this.startRecord();
            }
        }

        @Override
        public void stopRecord() throws RemoteException {
            if (isRecording()) {
                isRecording = false;
                stopTime = System.currentTimeMillis();

                // The average is computed once, when recording stops; with no verified fix it is
                // set to 0 instead of the NaN that 0 / 0 would give.
                if (count == 0) {
                    averageSpeed = 0;
                } else {
                    averageSpeed = averageSpeed / count;
                }
            }
        }

        @Override
        public long getStartTime() throws RemoteException {
            return startTime;
        }

        @Override
        public long getStopTime() throws RemoteException {
            return stopTime;
        }

        @Override
        public double getTotalDistance() throws RemoteException {
            return totalDistance;
        }

        @Override
        public double getAverageSpeed() throws RemoteException {
            return averageSpeed;
        }

        @Override
        public double getLowestSpeed() throws RemoteException {
            return lowestSpeed == Double.MAX_VALUE ? 0 : lowestSpeed;
        }

        @Override
        public double getHighestSpeed() throws RemoteException {
            return highestSpeed;
        }
    }


}
