/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map view. A plain view
 * (light grey, nothing drawn on it) that keeps a BaiduMap; a finger drag moves the map's centre, and
 * the map's touch listener sees every touch.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends View {
    private static final String KEY_LAT = "map_status_lat";
    private static final String KEY_LNG = "map_status_lng";
    private static final String KEY_ZOOM = "map_status_zoom";

    private final BaiduMap map = new BaiduMap(this);
    private boolean laidOut;
    private boolean loaded;
    private Point zoomControlsPosition;
    private float lastX;
    private float lastY;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Restores the map status kept by onSaveInstanceState. */
    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setMapStatus(new MapStatus(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        MapStatus status = map.getMapStatus();
        outState.putDouble(KEY_LAT, status.target.latitude);
        outState.putDouble(KEY_LNG, status.target.longitude);
        outState.putFloat(KEY_ZOOM, status.zoom);
    }

    /** Nothing to resume: the stand-in renders nothing in the background. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void setZoomControlsPosition(Point position) {
        zoomControlsPosition = position;
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && right > left && bottom > top) {
            laidOut = true;
            post(() -> {
                loaded = true;
                map.notifyLoaded();
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                map.dragBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        map.dispatchTouch(event);
        return true;
    }
}
