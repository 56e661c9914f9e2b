/*
 * Robolectric tests of the track-recording screen running against the real LocationService. GPS
 * fixes are injected through the shadow LocationManager, and compass events through a shadow
 * orientation sensor. Before each test, location is granted, overlays are allowed and one service
 * instance is created. Its binder is registered so any bind to LocationService reaches it, and it
 * is destroyed after the test. The tests cover the distance and speed summary and the saved and
 * shared snapshots. They also cover the floating timer started when leaving mid-recording, and
 * checks that a second recording or a one-point recording keeps its own results. Recording always
 * starts through startRecord, and fixes through fix, which keeps fix clocks increasing.
 */
package com.norrolio.l4_clean.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.service.FloatingWindowService;
import com.norrolio.l4_clean.service.LocationService;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.module_circle.CircleGroupActivity;
import com.norrolio.l4_clean.ui.module_circle.FootprintActivity;
import com.yanzhenjie.album.AlbumFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The footprint screen over the real LocationService, fed fixes through Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest extends AppTest {

    private ServiceController<LocationService> locationService;
    /**
     * Starting elapsed-realtime clock for fixes; fix adds 2 s before each one, so timestamps
     * strictly increase.
     */
    private long fixNanos = SystemClock.elapsedRealtimeNanos();

    @Before
    public void bindLocationService() {
        grantLocation();
        // The floating window needs overlay permission to attach its view, which the second test
        // asserts.
        ShadowSettings.setCanDrawOverlays(true);
        // Started by the app at launch, so it outlives the screens that bind it.
        locationService = Robolectric.buildService(LocationService.class).create();
        // Binding LocationService by component name yields this instance's binder, so the screen
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                locationService.get().onBind(new Intent()));
    }

    @After
    public void stopLocationService() {
        locationService.destroy();
    }

    @Test
    public void recordsTrackShowsResultSavesAndSharesSnapshot() {
        loginAs("walker");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The orientation sensor is registered before the screen opens, so the screen can find it
        // when it starts.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        FootprintActivity screen = open().get();
        // Lower bound for the elapsed time, used to cap the shown duration.
        long before = System.currentTimeMillis();
        startRecord(screen);
        // Three points 0.009° of latitude (1000.75 m) apart, at 3, 5 and 4 m/s.
        fix(31.0, 121.0, 3);
        fix(31.009, 121.0, 5);
        fix(31.018, 121.0, 4);
        // turning the device turns the arrow and adds no point
        SensorEvent turn = SensorEventBuilder.newBuilder(compass, new float[]{90, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(turn);
        shadowOf(sensors).sendSensorEventToListeners(turn);
        // The two sensor events only rotate the arrow; the polyline still holds exactly the three
        // fixes.
        assertEquals(3, track(screen).size());
        assertEquals(31.018, track(screen).get(2).latitude, 1e-9);
        // Android 8+ gives a manifest receiver only broadcasts aimed at the app.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every location broadcast sent so far must name this package.
            if ("com.gqp.dzclub.location".equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }

        // Waits over a second so the shown duration is at least 1 s.
        sleep(1100);
        click(screen, R.id.text_start_or_stop);
        confirm(screen, "alert_save");
        long seconds = (System.currentTimeMillis() - before) / 1000;
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_detail).getVisibility());
        // Two gaps of 1000.75 m give 2001.5 m, shown as 2.00. 3 and 5 m/s times 3.6 give 10.80 and
        // 18.00 km/h. The mean of 3, 5 and 4 is 4 m/s, shown as 14.40.
        assertEquals("2.00", text(screen, R.id.text_distance));
        assertEquals("10.80Km/h", text(screen, R.id.text_speed_low));
        assertEquals("18.00Km/h", text(screen, R.id.text_speed_high));
        assertEquals("14.40Km/h", text(screen, R.id.text_speed_value));
        // The first six characters of the time text are dropped, and the rest is read as whole
        // seconds.
        int shown = Integer.parseInt(text(screen, R.id.text_time_value).substring(6));
        assertTrue(text(screen, R.id.text_time_value), shown >= 1 && shown <= seconds);
        assertEquals("walker", text(screen, R.id.text_name));

        click(screen, R.id.text_create_picture);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving writes one non-empty snapshot file into the public pictures folder.
        assertEquals(1, snapshots().size());

        click(screen, R.id.text_add_post);
        Intent share = nextStartedActivity();
        assertEquals(CircleGroupActivity.class.getName(), share.getComponent().getClassName());
        // Sharing writes a second snapshot and hands its path to the post screen as the media
        // extra.
        AlbumFile media = share.getParcelableExtra("media");
        assertTrue(new File(media.getPath()).length() > 0);
        assertEquals(2, snapshots().size());

        click(screen, R.id.img_avatar);
        assertEquals("com.norrolio.l4_clean.ui.module_mine.UserHomeActivity",
                nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingWhileRecordingShowsFloatingTimerWhoseTapReopensTheTrack() {
        ActivityController<FootprintActivity> controller = open();
        FootprintActivity screen = controller.get();
        // Opening the screen asks the floating window service to hide. Other started services are
        // skipped by floatingWindowIntent.
        assertEquals(FloatingWindowService.ACTION_HIDE, floatingWindowIntent().getAction());
        startRecord(screen);
        fix(30.0, 120.0, 2);
        fix(30.0, 120.0, 2); // same place: adds no distance and is stored once
        fix(30.001, 120.0, 2);
        // The polyline shows all three fixes, the repeated one included.
        assertEquals(3, track(screen).size());

        // The first back only explains that recording goes on; the second leaves.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guide).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Destroying the screen while recording is what sends the show request. Clearing started
        // activities leaves only the one the tap will start.
        controller.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();

        Intent show = floatingWindowIntent();
        assertEquals(FloatingWindowService.ACTION_SHOW, show.getAction());
        ServiceController<FloatingWindowService> window = Robolectric.buildService(FloatingWindowService.class, show)
                .create().startCommand(0, 1);
        // The window's root view and layout params are private fields, read by reflection.
        View root = ReflectionHelpers.getField(window.get(), "rootLayout");
        assertTrue(root.isAttachedToWindow());
        TextView time = root.findViewById(R.id.text_time);
        // Polls until the timer reads between 00'01'' and 00'09''.
        waitUntil("the timer ticks", () -> time.getText().toString().matches("00'0[1-9]''"));

        // An off-centre tap that moves a little before release, the window centring under the finger.
        View cover = root.findViewById(R.id.view_cover);
        WindowManager.LayoutParams at = ReflectionHelpers.getField(window.get(), "params");
        // Five pixels inside the window's top-left corner, off-centre. The moves of 1 and 2 pixels
        // keep the gesture a tap.
        int x = at.x + 5, y = at.y + 5;
        touch(cover, at, MotionEvent.ACTION_DOWN, x, y);
        touch(cover, at, MotionEvent.ACTION_MOVE, x + 1, y + 1);
        touch(cover, at, MotionEvent.ACTION_MOVE, x + 2, y + 2);
        touch(cover, at, MotionEvent.ACTION_UP, x + 2, y + 2);
        // The tap starts the track screen. Launching that intent rebuilds it from the service.
        FootprintActivity reopened = launch(nextStartedActivity());
        idle();
        List<LatLng> rebuilt = track(reopened);
        // The rebuilt track has the repeated fix only once, ending at the last latitude.
        assertEquals(2, rebuilt.size());
        assertEquals(30.001, rebuilt.get(1).latitude, 1e-9);
        // The reopened screen is still recording.
        assertEquals("结束", text(reopened, R.id.text_start_or_stop));
        window.destroy();
    }

    @Test
    public void secondRecordingCountsOnlyItsOwnPoints() {
        ActivityController<FootprintActivity> first = open();
        startRecord(first.get());
        fix(31.0, 121.0, 1);
        fix(31.009, 121.0, 1);
        click(first.get(), R.id.text_start_or_stop);
        confirm(first.get(), "alert_save");
        // A single 1000.75 m gap shows as 1.00.
        assertEquals("1.00", text(first.get(), R.id.text_distance));
        first.get().onBackPressed();
        idle();
        // Back on the finished result shows the quit dialog, whose negative button is used here to
        // leave.
        click(button(first.get(), "alert_quit", DialogInterface.BUTTON_NEGATIVE));
        first.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();

        // Far from where the first one ended.
        FootprintActivity second = open().get();
        startRecord(second);
        fix(40.0, 116.0, 1);
        fix(40.009, 116.0, 1);
        // Only this recording's two fixes are drawn, and its distance matches those alone.
        assertEquals(2, track(second).size());
        click(second, R.id.text_start_or_stop);
        confirm(second, "alert_save");
        assertEquals("1.00", text(second, R.id.text_distance));
    }

    @Test
    public void aTooShortRecordingEndsWithNoResultAndBackLeaves() {
        FootprintActivity screen = open().get();
        startRecord(screen);
        fix(31.0, 121.0, 1);
        click(screen, R.id.text_start_or_stop);
        confirm(screen, "alert_save");
        // One fix yields no summary panel, and back then leaves at once without the guide.
        assertEquals(View.GONE, screen.findViewById(R.id.cl_detail).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private ActivityController<FootprintActivity> open() {
        // The route is started through the app context, and its recorded intent builds the
        // activity controller.
        ARouter.getInstance().build("/dh/locus").navigation(app);
        ActivityController<FootprintActivity> controller = controller(nextStartedActivity());
        idle();
        return controller;
    }

    private void startRecord(FootprintActivity screen) {
        // Guards against recording already being on before the start dialog.
        assertEquals("开始", text(screen, R.id.text_start_or_stop));
        click(screen, R.id.text_start_or_stop);
        confirm(screen, "alert_start");
        assertEquals("结束", text(screen, R.id.text_start_or_stop));
    }

    /** One GPS fix; fixes are spaced 2 s apart, beyond the client's 1 s interval. */
    private void fix(double lat, double lng, float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(metresPerSecond);
        // Accuracy and both clocks are set on the fix, and idle lets the service and screen handle
        // it before returning.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(fixNanos += 2_000_000_000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /** A touch at the screen point, reaching the view where its window is now. */
    private static void touch(View view, WindowManager.LayoutParams window, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Shifts screen coordinates by the window's origin into view-local ones; at.x 100 and x
        // 105 give 5.
        event.offsetLocation(-window.x, -window.y);
        view.dispatchTouchEvent(event);
    }

    private Intent floatingWindowIntent() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!FloatingWindowService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static List<LatLng> track(FootprintActivity screen) {
        Polyline line = ReflectionHelpers.getField(screen, "polyline");
        // Before any line is drawn the field is null, read here as an empty track.
        return line == null ? new ArrayList<>() : line.getPoints();
    }

    private static List<File> snapshots() {
        List<File> found = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the folder does not exist, treated as no files.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith("snapshot-") && file.length() > 0) {
                found.add(file);
            }
        }
        return found;
    }

    private static View button(FootprintActivity screen, String tag, int which) {
        AlertFragment alert = (AlertFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // The dialog tagged in the fragment manager is a support AlertDialog, whose button can be
        // clicked directly.
        return ((AlertDialog) alert.getDialog()).getButton(which);
    }

    private static void confirm(FootprintActivity screen, String tag) {
        button(screen, tag, DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
