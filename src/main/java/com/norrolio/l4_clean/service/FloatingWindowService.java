/*
 * Shows a small draggable overlay with a running elapsed-time counter, driven by start intents.
 * ACTION_SHOW creates the overlay on first use, restarts a one-second timer counting from the
 * intent's KEY_START_TIME and makes the overlay visible. ACTION_HIDE hides the overlay and stops
 * the timer. The views, layout params and WindowManager are fields shared by creation, the touch
 * listener, the timer and onDestroy. A tap on the overlay opens a route through ARouter, while a
 * drag only moves it.
 */
package com.norrolio.l4_clean.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l4_clean.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FloatingWindowService extends Service {

    public static final String ACTION_SHOW = "com.gqp.dzclub.floating.show";
    public static final String ACTION_HIDE = "com.gqp.dzclub.floating.hide";

    public static final String KEY_START_TIME = "startTime";


    /**
     * Subscription of the current timer, kept so that a later ACTION_SHOW or ACTION_HIDE can
     * dispose it and at most one timer writes the text.
     */
    private Disposable timeDisposable;

    WindowManager.LayoutParams params;
    WindowManager windowManager;
    ViewGroup rootLayout;
    ImageView imageBg;
    TextView textTime;

    /**
     * Stays -1 when the platform resource is not found, so positions are then shifted by one pixel
     * instead of by a status bar height.
     */
    int statusBarHeight = -1;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (ACTION_SHOW.equals(intent.getAction())) {
            if (rootLayout == null) {
                createFloatingWindow();
            }

            // Without KEY_START_TIME, the counter counts from the moment this intent is handled.
            long startTime = intent.getLongExtra(KEY_START_TIME, System.currentTimeMillis());
            startTicktock(startTime);

            // Checked again because createFloatingWindow leaves rootLayout null when it fails; in
            // that case the timer still starts but disposes itself on its first tick, since
            // textTime is null.
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        } else if (ACTION_HIDE.equals(intent.getAction())) {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }

            if (timeDisposable != null && !timeDisposable.isDisposed()) {
                timeDisposable.dispose();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createFloatingWindow() {
        try {
            params = new WindowManager.LayoutParams();
            windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Status bar height, used to offset the window's vertical position
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.LEFT | Gravity.TOP;

            int sizePixels = SizeUtils.dp2px(60);
            final int halfSize = sizePixels / 2;
            params.width = sizePixels;
            params.height = sizePixels;
            // Starts at the right screen edge, vertically centred in the area below the status
            // bar. For example, a 1920-pixel screen, a 60-pixel status bar and a 180-pixel window
            // give y = (1920 - 60 - 180) / 2 = 840.
            params.x = Arad.app.deviceInfo.getScreenWidth() -sizePixels;
            params.y = (Arad.app.deviceInfo.getScreenHeight() - statusBarHeight -sizePixels) / 2;

            rootLayout = ((ViewGroup) LayoutInflater.from(getApplication()).inflate(R.layout.window_footprint, null));

            // If anything from here on throws, the catch block clears the view fields, so later
            // calls treat the window as not created.
            windowManager.addView(rootLayout, params);
            rootLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            textTime = rootLayout.findViewById(R.id.text_time);
            imageBg = rootLayout.findViewById(R.id.image);

            View viewCover = rootLayout.findViewById(R.id.view_cover);

            viewCover.setOnTouchListener(new View.OnTouchListener() {
                // Per-gesture state: the touch slop in pixels, the raw screen position at
                // ACTION_DOWN, and whether the finger has since travelled past the slop.
                int minDistance = ViewConfiguration.get(FloatingWindowService.this).getScaledTouchSlop();
                float lastX, lastY;
                boolean moved;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            moved = false;
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Centres the window on the finger by subtracting half the size on
                            // both axes; on y the status bar height is also subtracted, matching
                            // the offset used for the initial position.
                            params.x = (int) event.getRawX() - halfSize;
                            params.y = (int) event.getRawY() - halfSize - statusBarHeight;
                            windowManager.updateViewLayout(rootLayout, params);

                            // Moving past the touch slop turns the gesture into a drag, so the UP
                            // that follows does not navigate. Screen coordinates, as the window
                            // itself moves under the finger.
                            if (Math.hypot(event.getRawX() - lastX, event.getRawY() - lastY) > minDistance) {
                                moved = true;
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (!moved) {
                                // Only a gesture that never left the slop counts as a tap and
                                // navigates.
                                ARouter.getInstance().build("/dh/locus").navigation(ActivityHelper.getContext());
                            }
                            return true;
                    }
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            rootLayout = null;
            textTime = null;
            imageBg = null;
        }
    }


    @Override
    public void onDestroy() {
        // imageBg is non-null only when createFloatingWindow ran to its end, which includes adding
        // rootLayout to the window manager.
        if (imageBg != null) {
            windowManager.removeView(rootLayout);
        }
        // The timer is not disposed here; clearing textTime makes it dispose itself on its next
        // tick.
        rootLayout = null;
        imageBg = null;
        textTime = null;
        super.onDestroy();
    }


    private void startTicktock(final long startTime) {
        // Disposes any earlier timer, so repeated ACTION_SHOW intents do not leave several timers
        // writing the same text.
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }

        // Ticks every second, starting one second after subscription; each tick recomputes the
        // shown time from the wall clock rather than from the tick number.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        timeDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (textTime == null) {
                            this.dispose();
                        } else {
                            // Splits the elapsed milliseconds into seconds, minutes and hours. For
                            // example, 3725000 ms gives ss 5, mm 2, hh 1 and the text 01°02′05″,
                            // while 125000 ms has hh 0 and shows 02'05''. Hours are taken modulo
                            // 24, so whole days are dropped.
                            long time = System.currentTimeMillis() - startTime;
                            time /= 1000;

                            long ss = time % 60;
                            time /= 60;

                            long mm = time % 60;
                            time /= 60;

                            long hh = time % 24;
                            if (hh == 0) {
                                textTime.setText(String.format(Locale.CHINA, "%02d'%02d''", mm, ss));
                            } else {
                                textTime.setText(String.format(Locale.CHINA, "%02d°%02d′%02d″", hh, mm, ss));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
    }
}
