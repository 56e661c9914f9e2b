/*
 * Relays the azimuth from the deprecated orientation sensor to a single listener. start registers
 * for updates at UI rate, stop unregisters, and each sensor event passes values[0] on when a
 * listener is set.
 */
package com.norrolio.l4_clean.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading (degrees clockwise from north) from the orientation sensor, between start and stop.
 */
public class MyOrientationHelper implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float angle);
    }

    private final SensorManager sensorManager;
    /**
     * Only one listener at a time; setting another replaces it, and null stops delivery without
     * unregistering from the sensor.
     */
    private OnOrientationListener listener;

    public MyOrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // 没有方向传感器时不更新方向
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Removes this object from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            // values[0] is the azimuth in degrees; for example, it is 90 when the device faces
            // east.
            listener.onOrientationChanged(event.values[0]);
        }
    }

    /**
     * Accuracy changes are ignored; only headings are passed on.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
