/*
 * Robolectric tests for the launch path, run against the forum server that AppTest starts for each
 * test: the StartActivity splash and countdown, the MainActivity tabs and update dialog, links
 * routed through UrlDistributor, and the WebActivity page with its JS bridge. Routing, network
 * calls and bus events run on other threads and reach the main looper later, so each check first
 * waits with waitUntil, nextStartedActivity or idle, or moves the paused main looper's clock with
 * idleFor. Server data is changed before an activity is built because the screens read it on
 * launch. Robolectric only records started activities, so a test launches the recorded intent
 * itself to follow it.
 */
package com.norrolio.l4_clean.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.hybrid.MagAndroidClient;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.MainActivity;
import com.norrolio.l4_clean.ui.StartActivity;
import com.norrolio.l4_clean.ui.common.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import forumserver.Account;

/** The splash, the main tabs, links and routes, the web page and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * The forum host's page that the server's ad links to. It is also the relative path checked in
     * the links test, prefixed with that host over http.
     */
    private static final String AD_LINK = "http://appapi.forum.example/mag/info/v1/info/view?id=101";
    /**
     * A host outside the app's own. It is used to show that the bridge ignores pages from other
     * sites and that such a page is opened as given.
     */
    private static final String OTHER_PAGE = "http://pages.elsewhere.test/offer.html";

    // ---------------------------------------------------------------- splash

    @Test
    public void splashShowsTheServersAdAndCountdownThenLandsOnTheIndexTab() {
        // The account is renamed on the server after login. The splash logs in again with the
        // saved id, so seeing "alice2" proves the user was fetched afresh and not kept from the
        // first login.
        Account a = loginAs("alice");
        a.name = "alice2";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View decor = start.getWindow().getDecorView();
        // Gives the window a real size before waiting on the ad image. An image loader that waits
        // for its target's size could not set the drawable until the views are laid out.
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        TextView skip = start.findViewById(R.id.btn_jump_over);
        // Both conditions are needed: the skip button appears with the countdown, but the image
        // may arrive later.
        waitUntil("the ad", () -> skip.getVisibility() == View.VISIBLE
                && ((ImageView) start.findViewById(R.id.img_splash_ad)).getDrawable() != null);

        // The countdown starts at three seconds and is shown in the skip label.
        assertEquals("3s跳过", skip.getText().toString());
        // logged in again with the saved id; config and page layout stored for the tabs
        assertEquals("alice2", AppHolder.getInstance().user.getName());
        assertEquals(server.data().getAsJsonObject("index_config").get("signin").getAsString(), AppHolder.getInstance().config.getSignin());
        assertTrue(AppHolder.getInstance().indexPage.has("index_page"));

        // The label is at 1s after 2100 ms: one tick per second, 3, 2, 1. The extra 100 ms puts
        // the clock past the second tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("1s跳过", skip.getText().toString());
        // Nothing may open before the countdown ends.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Two more seconds brings the total to 4.1 s, past the three-second end, so the splash
        // finishes and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        MainActivity main = launch(nextStartedActivity());
        waitUntil("the index tab", () -> shown(main, "index"));
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_index)).isChecked());
        // the server's android_new_code is the app's own: no update dialog
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alert_update"));
    }

    /**
     * Tapping the ad must start the main screen and the web page, and must stop the countdown so
     * that no second MainActivity follows.
     */
    @Test
    public void tappingTheAdOpensTheMainScreenAndTheAdsLinkOnce() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil("the ad", () -> start.findViewById(R.id.btn_jump_over).getVisibility() == View.VISIBLE);
        click(start.findViewById(R.id.img_splash_ad));

        // the web page is routed on ARouter's pool: either may come first
        Intent first = nextStartedActivity();
        Intent second = nextStartedActivity();
        // The two intents can arrive in either order, so they are told apart by their class.
        Intent web = WebActivity.class.getName().equals(first.getComponent().getClassName()) ? first : second;
        assertEquals(MainActivity.class.getName(), (web == first ? second : first).getComponent().getClassName());
        assertEquals(AD_LINK, web.getStringExtra("url"));
        // Five seconds covers the rest of any countdown. An empty queue here shows the timer was
        // cancelled by the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoAdTheSplashWaitsThreeSecondsWithoutSkipButton() {
        // An end time at the start of the epoch makes the first ad expired, so the splash has no
        // ad to show.
        server.data().getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("end_time", 1);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no ad there is no skip button to wait on, so the test waits for the stored page
        // layout.
        waitUntil("the config", () -> AppHolder.getInstance().indexPage.has("index_page"));
        // At 2.5 s the splash is still waiting and no screen has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(View.GONE, start.findViewById(R.id.btn_jump_over).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // At 4.5 s in total, past the three seconds, the main screen has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- main tabs

    @Test
    public void loggedOutTheMessageTabAsksForLoginAndTheShownTabStays() {
        // No loginAs here, so the app is logged out.
        MainActivity main = launch(new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.tab_mine));

        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        // After the login screen opens, the tab bar must fall back to index and the mine fragment
        // must never be added.
        idle();
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_index)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.tab_mine)).isChecked());
        assertTrue(shown(main, "index"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mine"));
    }

    @Test
    public void loggedInTheTabsSwitchTheAvatarOpensMyCentreAndTheBadgeCountsMessages() {
        Account a = loginAs("alice");
        // Two visitors on the account make the message badge read "2".
        a.visitors.put("98", System.currentTimeMillis());
        a.visitors.put("99", System.currentTimeMillis());
        MainActivity main = launch(new Intent(app, MainActivity.class));
        waitUntil("the index tab", () -> shown(main, "index"));
        // The toolbar's left button, the avatar, opens MineActivity.
        click(main.findViewById(R.id.toolbar_left_btn));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("MineActivity"));

        click(main.findViewById(R.id.tab_mine));
        TextView badge = main.findViewById(R.id.text_msg_number);
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        assertTrue(shown(main, "mine"));
        assertFalse(shown(main, "index"));
    }

    @Test
    public void aRecreatedMainScreenShowsTheSameTabOnce() {
        loginAs("alice");
        // setup() runs the activity up to resumed, so the tab click acts on a live screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.tab_find));
        // Recreating restores fragments from saved state. The tab must be restored and the
        // fragment reused, not added a second time.
        controller.recreate();
        MainActivity main = controller.get();
        idle();

        assertTrue(((CompoundButton) main.findViewById(R.id.tab_find)).isChecked());
        assertTrue(shown(main, "find"));
        assertFalse(shown(main, "index"));
        // Fragments are counted by tag because a duplicate would still pass the shown() check.
        int finds = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ("find".equals(f.getTag())) finds++;
        }
        assertEquals(1, finds);
    }

    @Test
    public void theUpdateDialogComesOnlyForANewerVersionAndAForcedOneClosesOnCancel() {
        // The server's android_new_code matches the installed build by default, so 47 is newer. An
        // android_client_upgrade of "1" marks the update as forced.
        server.data().getAsJsonObject("update").addProperty("android_new_code", 47);
        server.data().getAsJsonObject("update").addProperty("android_client_upgrade", "1");
        MainActivity main = launch(new Intent(app, MainActivity.class));
        waitUntil("the update dialog", () -> main.getSupportFragmentManager().findFragmentByTag("alert_update") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert_update")).getDialog();

        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling a forced update finishes the main screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // the server's code is compared with the installed build's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 45;
        server.data().getAsJsonObject("update").addProperty("android_new_code", 46);
        MainActivity older = launch(new Intent(app, MainActivity.class));
        waitUntil("the update dialog of build 45", () -> older.getSupportFragmentManager().findFragmentByTag("alert_update") != null);
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        // The controller is kept so the activity can be driven through pause, stop and destroy, as
        // the back key would.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil("the countdown", () -> start.get().findViewById(R.id.btn_jump_over).getVisibility() == View.VISIBLE);
        start.get().onBackPressed();
        start.pause().stop().destroy();
        // Five seconds is past the countdown's end. Nothing started shows the timer died with the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- links and routes

    @Test
    public void relativeAppSchemeAndHttpLinksReachTheirScreens() {
        Account a = loginAs("alice");
        // await returns distribute's Boolean for whether a screen served the link. A relative /dh/
        // route reaches UserHomeActivity with its query as extras.
        assertTrue(await(UrlDistributor.distribute("/dh/userHome?user_id=7")));
        Intent home = nextStartedActivity();
        assertTrue(home.getComponent().getClassName().endsWith("UserHomeActivity"));
        assertEquals("7", home.getStringExtra("user_id"));

        // The magapp scheme reaches the same route by its host.
        assertTrue(await(UrlDistributor.distribute("magapp://userHome?user_id=8")));
        assertEquals("8", nextStartedActivity().getStringExtra("user_id"));

        // a relative link no screen serves is the forum's web page
        assertFalse(await(UrlDistributor.distribute("/mag/info/v1/info/view?id=101")));
        assertEquals(AD_LINK, nextStartedActivity().getStringExtra("url"));

        // A forum link ending in "u=" gets the account's u appended and is switched to https for a
        // logged-in user.
        assertTrue(await(UrlDistributor.distribute("http://appapi.forum.example/mag/user/v1/user/wallet?u=")));
        assertEquals("https://appapi.forum.example/mag/user/v1/user/wallet?u=" + a.u, nextStartedActivity().getStringExtra("url"));

        // a link whose scheme no app here opens, opaque or not, opens nothing
        shadowOf(app).checkActivities(true);
        assertFalse(await(UrlDistributor.distribute("tel:10086")));
        assertFalse(await(UrlDistributor.distribute("weixin://dl/business")));
    }

    @Test
    public void loggedOutOnlyWhiteListedRoutesPassAndLoginLinksOpenLogin() {
        // Logged out, a route outside the white list answers false and opens login instead.
        assertFalse(await(UrlDistributor.distribute("magapp://userHome?user_id=8")));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        assertTrue(await(UrlDistributor.distribute("magapp://bbslogin")));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        // Logged out, the wallet link opens unchanged: no u is appended and http is kept.
        assertTrue(await(UrlDistributor.distribute("http://appapi.forum.example/mag/user/v1/user/wallet?u=")));
        Intent web = nextStartedActivity();
        assertEquals("http://appapi.forum.example/mag/user/v1/user/wallet?u=", web.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- web page and JS bridge

    @Test
    public void aPageSetsTheTitleAndItsDataReachesTheShareBoard() {
        // Opens WebActivity through its /app/web route, as the app does.
        WebActivity web = page(AD_LINK);
        MagAndroidClient bridge = bridge(web);
        bridge.setTitle("活动详情");
        // From setData, key becomes the share board's coll_key, contentId passes through as is,
        // and shareData.linkurl becomes its url.
        bridge.setData("{\"key\":\"info-101\",\"cateName\":\"资讯\",\"contentId\":\"101\","
                + "\"shareData\":{\"title\":\"分享标题\",\"des\":\"摘要\",\"linkurl\":\"" + AD_LINK + "\"}}");
        idle();

        assertEquals("活动详情", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // The toolbar's first right button opens the share board.
        click(web.findViewById(R.id.toolbar_right_btn1));
        Fragment board = web.getSupportFragmentManager().findFragmentByTag("share_board");
        assertEquals(AD_LINK, board.getArguments().getString("url"));
        assertEquals("info-101", board.getArguments().getString("coll_key"));
        assertEquals("101", board.getArguments().getString("contentId"));
    }

    @Test
    public void payHandsTheMethodsAndTheTagOnSoThePageHearsTheResult() {
        WebActivity web = page(AD_LINK);
        // Only the pay ways set to 1 are passed on, in their JSON order: wallet and alipay, with
        // weixin dropped.
        bridge(web).pay("{\"title\":\"打赏\",\"money\":\"2.00\",\"orderNum\":\"o1\","
                + "\"payWay\":{\"wallet\":1,\"weixin\":0,\"alipay\":1}}");
        idle();
        Fragment pay = web.getSupportFragmentManager().findFragmentByTag("pay");
        assertEquals("[\"wallet\",\"alipay\"]", pay.getArguments().getString("payWay"));

        // The result carries the pay fragment's own tag, so only the page that asked answers.
        // Success is reported to it as a jsCallBack URL loaded in the WebView.
        Arad.bus.post(new EventModel.PayResult(pay.getArguments().getString("tag"), true));
        idle();
        assertEquals("javascript:mag.jsCallBack('payOnSuccess','{}');",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void bridgeDialogAnswersThePageWithTheButtonTapped() {
        WebActivity web = page(AD_LINK);
        WebView view = web.findViewById(R.id.web_view);
        // With buttons "不" and "好", the first is the negative one, so tapping it reports
        // dialogCancel.
        bridge(web).dialog("{\"title\":\"确认\",\"content\":\"删除?\",\"buttons\":[\"不\",\"好\"]}");
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("javascript:mag.jsCallBack('dialogCancel','{}');", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void theBridgeAnswersOnlyPagesOfTheAppsOwnHosts() {
        // A page opened straight on another host cannot close the window through the bridge.
        WebActivity other = page(OTHER_PAGE);
        bridge(other).closeWin();
        idle();
        assertFalse(other.isFinishing());

        // a link of the forum's page leads to another site, then back
        WebActivity web = page(AD_LINK);
        WebView view = web.findViewById(R.id.web_view);
        // The host check follows the page last started, not the one the activity was opened with.
        // Leaving for another site disables the bridge, and coming back enables it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, OTHER_PAGE);
        shadowOf(view).getWebViewClient().onPageStarted(view, OTHER_PAGE, null);
        bridge(web).closeWin();
        idle();
        assertFalse(web.isFinishing());
        shadowOf(view).getWebViewClient().onPageStarted(view, AD_LINK, null);
        bridge(web).closeWin();
        idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loggedInTheSearchPageOpensThoughItsWebFragmentHasNoUrl() {
        loginAs("alice");
        // The search route's web fragment gets no url, yet it must still be added.
        FragmentActivity search = open(ARouter.getInstance().build("/dh/search"));
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.web_fragment).isAdded());
    }

    /**
     * Routes to WebActivity with the url extra and launches it.
     */
    private WebActivity page(String url) {
        return open(ARouter.getInstance().build("/app/web").withString("url", url));
    }

    /** What a page calls: the object the fragment registered under "MagAndroidClient". */
    private static MagAndroidClient bridge(Activity web) {
        return (MagAndroidClient) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("MagAndroidClient");
    }

    /**
     * Tabs are hidden rather than removed, so a tab counts as shown only when it is added and not
     * hidden.
     */
    private static boolean shown(FragmentActivity main, String tab) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab);
        return f != null && f.isAdded() && !f.isHidden();
    }
}
