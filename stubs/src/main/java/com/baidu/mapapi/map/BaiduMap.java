/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map of a TextureMapView.
 * It keeps the map type, its status (centre and zoom), the my-location layer's data and
 * configuration, and its overlays; it draws no tiles.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** Applies the new status at once; a part the update leaves unset stays as it was. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.status;
        status = new MapStatus(next.target != null ? next.target : status.target,
                Float.isNaN(next.zoom) ? status.zoom : next.zoom);
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** The callback runs once the map view has been laid out (at once if it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback != null && view.isLoaded()) {
            view.post(this::notifyLoaded);
        }
    }

    /** Null until the map view has a size. */
    public Projection getProjection() {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** Draws the map view into a new bitmap and hands it to the callback. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    MapStatus getMapStatus() {
        return status;
    }

    void setMapStatus(MapStatus status) {
        this.status = status;
    }

    void notifyLoaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    /** Moves the centre by a drag of (dx, dy) pixels, the way a finger pulls the map. */
    void dragBy(float dx, float dy) {
        Projection projection = getProjection();
        if (projection != null) {
            LatLng target = projection.fromScreen(view.getWidth() / 2.0 - dx, view.getHeight() / 2.0 - dy);
            status = new MapStatus(target, status.zoom);
            view.invalidate();
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void destroy() {
        overlays.clear();
        touchListener = null;
        loadedCallback = null;
    }
}
