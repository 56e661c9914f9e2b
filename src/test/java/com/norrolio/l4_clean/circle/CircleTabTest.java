/*
 * Robolectric tests of the main screen's circle tab. Each test seeds the test server with
 * accounts, follows, joined circles and threads, opens MainActivity on that tab, and waits for
 * text because the lists load asynchronously. It then checks what is listed, which activity a tap
 * starts and with which extras, and how logging out or pulling the header changes the tab. The
 * last test drives the post button through its forum chooser to the new-thread screen.
 */
package com.norrolio.l4_clean.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import forumserver.Account;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The circle tab, choosing a forum from the post button. */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest extends CircleBase {

    /**
     * Returns the main activity itself, because the tab's views live inside it.
     */
    private Activity circleTab() {
        Activity main = launch(new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.tab_circle));
        return main;
    }

    @Test
    public void circleTabShowsMyCirclesAndMyFriendsThreads() {
        Account me = loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        // The follows go both ways so that bob's threads qualify for the 好友动态 feed.
        me.follows.add(bob.userId);
        bob.follows.add(me.userId);
        // Joining circle 1 covers forums 2 and 3, so bob's fid-3 thread appears in the tab's own
        // list while his fid-4 thread appears only under 好友动态.
        me.circles.add("1");
        thread(bob, "3", "探店新帖", "3");
        thread(bob, "4", "好友的照片", null);
        Activity main = circleTab();
        waitText(main, "本地生活");

        assertNotNull(find(main, "alice"));
        assertNotNull(find(main, "探店新帖"));
        click(find(main, "好友动态"));
        waitText(main, "好友的照片");

        // The row labelled 本地生活 opens its forum page with circle 1 and forum 2.
        click(row(find(main, "本地生活")));
        Intent forum = nextStartedActivity();
        assertEquals("1", forum.getStringExtra("circle_id"));
        assertEquals("2", forum.getStringExtra("fid"));

        // Logging out clears both lists and switches the tab to its login prompt without
        // relaunching the activity.
        AccountLoginUtil.logout();
        waitText(main, "立即登陆");
        assertNull(find(main, "本地生活"));
        assertNull(find(main, "好友的照片"));
    }

    @Test
    public void pullingTheHeaderStretchesItAndReloadsTheShownPage() {
        Account me = loginAs("alice");
        me.circles.add("1");
        thread(me, "2", "我的帖子", null);
        Activity main = circleTab();
        waitText(main, "我的帖子");

        // Circle 3 is joined after the first load, so 二手交易 can only appear through the reload that
        // the pull starts.
        me.circles.add("3");
        PtrFrameLayout frame = main.findViewById(R.id.refresh_layout);
        // The header background's resting height, used as the baseline for the stretch.
        int rest = main.findViewById(R.id.img_bg).getLayoutParams().height;
        long t = SystemClock.uptimeMillis();
        // One gesture drags from y 100 to y 500, a 400 px pull spread over two moves 20 ms apart;
        // the header must already be taller before the finger lifts.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 500, 0));
        assertTrue(main.findViewById(R.id.img_bg).getLayoutParams().height > rest);
        // Releasing the pull starts the refresh.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        waitText(main, "二手交易");
        assertNotNull(find(main, "我的帖子"));
    }

    @Test
    public void loggedOutTheTabInvitesToLogIn() {
        Activity main = circleTab();
        click(waitText(main, "立即登陆"));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        // Tab 1 also needs a login, so tapping it starts LoginActivity, and after idle() the
        // selection is back on tab 0.
        click(main.findViewById(R.id.radio_tab_1));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        idle();
        assertTrue(((CompoundButton) main.findViewById(R.id.radio_tab_0)).isChecked());
    }

    @Test
    public void postButtonChoosesAForumAndOpensTheNewPostThere() {
        loginAs("alice");
        Activity main = launch(new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.text_post));
        Activity group = launch(nextStartedActivity());
        waitText(group, "美食天地");

        // Choosing the 兴趣爱好 group replaces the listed forums: 美食天地 goes and 运动健身 appears, which
        // then opens the new-thread screen with fid 5.
        click(find(group, "兴趣爱好"));
        waitText(group, "运动健身");
        assertNull(find(group, "美食天地"));
        click(find(group, "运动健身"));
        Intent post = nextStartedActivity();
        assertEquals("运动健身", post.getStringExtra("circleTitle"));
        assertEquals("5", post.getStringExtra("fid"));
    }
}
