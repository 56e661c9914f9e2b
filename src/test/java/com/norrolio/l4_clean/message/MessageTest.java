/*
 * Robolectric tests of the message tab and the screens reached from it (chat, finding people, chat
 * applications, nearby people, visitors and system messages), run against the local forum server
 * and its IM service. Each test logs in, seeds Account fields such as visitors, notifications,
 * follows, friendApplies or location, and either opens a screen by its ARouter path or hosts
 * MsgFragment through messageTab. It then waits for rows, counts, toasts or started activities,
 * and several tests also assert on server-side Account state after UI actions. The helpers build
 * notification JSON, place accounts on the map, simulate a GPS fix once a listener exists, log a
 * second user into the IM kit, and read the names shown in user lists.
 */
package com.norrolio.l4_clean.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.google.gson.JsonObject;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l3_common.util.MessageCountPool;
import com.norrolio.l3_common.util.im.IMHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.NotifyBean;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.module_message.MsgFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import forumserver.Account;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTest {

    // ---------------------------------------------------------------- flows

    @Test
    public void messageTabShowsTheServersCountsAndItsButtonsOpenTheirScreens() {
        Account a = loginAs("alice");
        // Alice gets one visitor and, below, two notifications, which gives the badge counts
        // checked later.
        a.visitors.put(server.addUser("bob", "pw", null).userId, System.currentTimeMillis());
        a.notifications.add(notify("欢迎", 1));
        a.notifications.add(notify("公告", 2));
        ToolBarActivity<?, ?> host = messageTab();
        RecyclerView list = host.findViewById(R.id.list_msg);
        // Row 1 shows the notification count; waiting for its 2 ensures the counts have arrived
        // before the other rows are read.
        waitUntil("the counts", () -> "2".equals(text(row(list, 1), R.id.text_msg_count)));

        assertEquals("最近访客", text(row(list, 0), R.id.text_name));
        assertEquals("1", text(row(list, 0), R.id.text_msg_count));
        // Row 2 has nothing to count, so its badge is hidden rather than showing 0.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.text_msg_count).getVisibility());
        // The tab's total is the sum of the row counts: 1 visitor plus 2 notifications gives 3.
        assertEquals(3, MessageCountPool.getInstance().getMessageCount("message"));
        host.getToolBarRightButton1().performClick();
        assertEquals("FindPeopleActivity", started());
        row(list, 3).performClick();
        assertEquals("ChatApplyActivity", started());
    }

    @Test
    public void aMessageFromBReachesAsTabAndChatAndAsAnswersReachB() {
        Account a = loginAs("alice");
        Account b = server.addUser("bob", "pw", null);
        ToolBarActivity<?, ?> host = messageTab();
        RecyclerView list = host.findViewById(R.id.list_msg);
        // Bob gets his own IM kit so the message comes from a separate login, not from Alice's
        // session.
        YWIMKit bob = imLogin(b);
        YWConversation bobWithAlice = bob.getConversationService().getConversationByUserId(IMHelper.getChatUserId(a.userId));
        // The callback fails the test if sending reports an error.
        bobWithAlice.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("你好"), 10, callback());
        // Four fixed rows plus the new conversation make five, and the conversation is always the
        // last row.
        waitUntil("the conversation", () -> list.getAdapter().getItemCount() == 5);

        View conversation = row(list, 4);
        assertEquals("你好", text(conversation, R.id.text_content));
        assertEquals("1", text(conversation, R.id.text_msg_count));
        // The unread message alone now makes up the tab total.
        assertEquals(1, MessageCountPool.getInstance().getMessageCount("message"));

        conversation.findViewById(R.id.content).performClick();
        FragmentActivity chat = launch(nextStartedActivity());
        idle();
        View root = chat.getWindow().getDecorView();
        assertEquals(IMHelper.getChatUserId(b.userId), text(root, R.id.title));
        assertTrue(find(root, "拍照", false) != null && find(root, "选择照片", false) != null);
        // Opening the chat marks the message read, and the total drops to 0.
        assertEquals(0, MessageCountPool.getInstance().getMessageCount("message"));

        first(root, EditText.class).setText("在的");
        find(root, "发送", false).performClick();
        idle();
        // Alice's reply is read back from Bob's side of the conversation.
        assertEquals("在的", bobWithAlice.getLastestMessage().getMessageBody().getContent());

        find(root, "选择照片", false).performClick();
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("AlbumActivity"));
        File photo = new File(app.getCacheDir(), "photo.png");
        // albumPicks hands the file back as the album's result; the latest message must then be an
        // image whose content is that path.
        albumPicks(photo);
        idle();
        assertTrue(bobWithAlice.getLastestMessage().getMessageBody() instanceof YWImageMessageBody);
        assertEquals(photo.getPath(), bobWithAlice.getLastestMessage().getMessageBody().getContent());
        assertTrue(find(root, "[图片]", false) != null);

        // Location permission must be granted before the picker can request a fix.
        grantLocation();
        find(root, "位置", false).performClick();
        Activity picker = launch(nextStartedActivity());
        fix(36.6512, 117.1201);
        waitUntil("the place sent", () -> {
            // The send button is pressed on every poll until the picker finishes, so a press made
            // before the fix arrives is simply retried.
            picker.findViewById(R.id.toolbar_right_btn2).performClick();
            return picker.isFinishing();
        });
        YWMessage place = bobWithAlice.getLastestMessage();
        // The geo message is authored by Alice once her chat id is mapped back to her raw user id.
        assertEquals(a.userId, IMHelper.getRawUserId(place.getAuthorId()));
        assertEquals(36.6512, ((YWGeoMessageBody) place.getMessageBody()).getLatitude(), 1e-6);
        assertEquals(117.1201, ((YWGeoMessageBody) place.getMessageBody()).getLongitude(), 1e-6);

        // the title bar's menu: 拉黑
        chat.findViewById(R.id.title_button).performClick();
        // The third item of the title menu is 拉黑, and the confirmation dialog is shown under the
        // tag "alert_black".
        menu(chat, "action_menu", 2);
        ((AlertDialog) dialog(chat, "alert_black")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The block is checked on the server's record of Alice's account, not only in the UI.
        waitUntil("bob blocked", () -> a.blacks.contains(b.userId));
        waitUntil("the toast", () -> "用户已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));

        chat.finish();
        // Once the chat closes, the row's preview switches to the location placeholder of the last
        // message.
        waitUntil("the row updated", () -> "[定位]".equals(text(row(list, 4), R.id.text_content)));
        row(list, 4).findViewById(R.id.text_delete).performClick();
        // Deleting leaves only the four fixed rows and removes the conversation from the IM
        // service as well.
        waitUntil("the conversation deleted", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(0, IMHelper.getInstance().getConversationService().getConversationList().size());
    }

    @Test
    public void findPeopleCountsFriendsSearchesAndOpensTheFollowAndFansLists() {
        Account a = loginAs("alice");
        Account b = server.addUser("bob", "pw", null);
        Account c = server.addUser("carol", "pw", null);
        // Alice follows Bob, and Bob and Carol follow her, so she has 1 follow, 2 fans and 1
        // mutual follow.
        a.follows.add(b.userId);
        b.follows.add(a.userId);
        c.follows.add(a.userId);
        SimplestListActivity<?> find = open(ARouter.getInstance().build("/dh/findUser"));
        RecyclerView list = find.getRecyclerView();
        // Five rows: search, follows, fans, the mutual-follow header and Bob as the one mutual
        // friend.
        waitUntil("find people", () -> find.getAdapter().getItemCount() == 5);

        assertEquals("关注(1)", text(row(list, 1), R.id.text_name));
        assertEquals("粉丝(2)", text(row(list, 2), R.id.text_name));
        // The mutual-follow header row is a bare TextView, so it is read directly rather than
        // through text_name.
        assertEquals("互相关注(1)", ((TextView) row(list, 3)).getText().toString());
        assertEquals("bob", text(row(list, 4), R.id.text_name));

        row(list, 1).performClick();
        assertEquals("[bob]", names(launch(nextStartedActivity()), 1));
        row(list, 2).performClick();
        assertEquals("[bob, carol]", names(launch(nextStartedActivity()), 2));
        // A fans list opened with another user_id shows that user's fans; Bob's only fan is Alice.
        SimplestListActivity<?> bobsFans = open(ARouter.getInstance().build("/dh/fanslist").withString("user_id", b.userId));
        assertEquals("[alice]", names(bobsFans, 1));

        row(list, 0).performClick();
        SimplestListActivity<?> search = launch(nextStartedActivity());
        // opened with no keyword yet: an empty list, no error
        waitUntil("the first load", () -> search.findViewById(R.id.arad_loading_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.empty_button).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        EditText field = search.findViewById(R.id.edit_search);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty field only shows a toast and sends no request.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        field.setText("car");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "car" matches Carol alone.
        waitUntil("carol found", () -> search.getAdapter().getItemCount() == 1);
        assertEquals("carol", text(row(search.getRecyclerView(), 0), R.id.text_name));
    }

    @Test
    public void chatApplicationsShowTheApplicantsAndTheirMessages() {
        Account a = loginAs("alice");
        JsonObject apply = new JsonObject();
        // The application carries only the applicant's id; the row must resolve that id to the
        // name bob.
        apply.addProperty("user_id", server.addUser("bob", "pw", null).userId);
        apply.addProperty("apply_message", "想和你聊聊");
        a.friendApplies.add(apply);
        SimplestListActivity<?> applies = open(ARouter.getInstance().build("/dh/chatApply"));
        waitUntil("the applications", () -> applies.getAdapter().getItemCount() == 1);

        View row = row(applies.getRecyclerView(), 0);
        assertEquals("bob", text(row, R.id.text_name));
        assertEquals("想和你聊聊", text(row, R.id.text_content));
    }

    @Test
    public void nearbyPeopleAreOrderedByDistanceAndTheSexFilterNarrowsThem() throws InterruptedException {
        Account a = loginAs("alice");
        // Alice is fixed at 36.65, 117.0; Carol is 0.003° north (about 334 m), Bob 0.01° (about
        // 1.1 km) and Dave 0.15° (about 16.7 km).
        place(server.addUser("bob", "pw", null), "1", 36.6600, 117.0000);
        place(server.addUser("carol", "pw", null), "2", 36.6530, 117.0000);
        place(server.addUser("dave", "pw", null), "1", 36.8000, 117.0000);
        // Eve is never placed, so she must not appear among nearby people.
        server.addUser("eve", "pw", null);
        SimplestListActivity<?> nearby = open(ARouter.getInstance().build("/dh/nearbyPeople"));
        // the permission dialog is answered after more than three seconds
        waitUntil("the permission dialog", () -> shadowOf(nearby).getLastRequestedPermission() != null);
        // Thread.sleep passes real time, which the looper's clock does not advance.
        Thread.sleep(3500);
        grantLocation();
        ShadowActivity.PermissionsRequest asked = shadowOf(nearby).getLastRequestedPermission();
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        nearby.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        fix(36.6500, 117.0000);
        waitUntil("nearby people", () -> nearby.getAdapter().getItemCount() == 3);

        // Sorted by distance, Carol at 0.003° gives 334m and Dave at 0.15° gives 16.7km, since one
        // degree of latitude is about 111.2 km.
        assertEquals("[carol, bob, dave]", names(nearby, 3));
        assertEquals("334m", text(row(nearby.getRecyclerView(), 0), R.id.text_info));
        assertEquals("16.7km", text(row(nearby.getRecyclerView(), 2), R.id.text_info));
        // The fix is also uploaded, so the server stores Alice as located at latitude 36.65.
        assertTrue(a.located);
        assertEquals(36.65, a.lat, 1e-9);
        // the one fix asked for ends the location requests
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        nearby.findViewById(R.id.toolbar_right_btn1).performClick();
        // Item 1 of the sheet keeps sex "1", which here means Bob and Dave.
        menu(nearby, "action_sheet", 1);
        waitUntil("only men", () -> names(nearby, 2).equals("[bob, dave]"));
        // a refresh starts only once the last one has closed its header, which it delays
        waitUntil("the header closed", () -> {
            // Each poll advances the main looper by 100 ms so the delayed header close can run; a
            // top of 0 means the content is back in place.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return nearby.getRefreshLayout().getContentView().getTop() == 0;
        });
        nearby.findViewById(R.id.toolbar_right_btn1).performClick();
        // Item 2 keeps sex "2", leaving only Carol.
        menu(nearby, "action_sheet", 2);
        waitUntil("only women", () -> names(nearby, 1).equals("[carol]"));
    }

    @Test
    public void aVisitToBsHomeShowsInBsRecentVisitorsOnce() {
        // Bob logs in first so that his account exists before Alice visits his home.
        Account b = loginAs("bob");
        Account a = loginAs("alice");
        open(ARouter.getInstance().build("/dh/userHome").withString("user_id", b.userId));
        waitUntil("the visit recorded", () -> b.visitors.containsKey(a.userId));
        // Logging in as Bob again switches the session so that his tab shows the visit.
        loginAs("bob");

        ToolBarActivity<?, ?> host = messageTab();
        RecyclerView list = host.findViewById(R.id.list_msg);
        waitUntil("one new visit", () -> "1".equals(text(row(list, 0), R.id.text_msg_count)));
        row(list, 0).performClick();
        SimplestListActivity<?> visitors = launch(nextStartedActivity());
        assertEquals("[alice]", names(visitors, 1));

        // seen: the count is 0 on the next visit to the tab
        host.getSupportFragmentManager().findFragmentById(R.id.arad_content).onResume();
        waitUntil("no new visit", () -> row(list, 0).findViewById(R.id.text_msg_count).getVisibility() == View.GONE);
    }

    @Test
    public void systemMessagesAreKeptPerUserSurviveARestartAndClear() {
        // Bob must exist so his screen can be opened later without Alice's notifications.
        loginAs("bob");
        Account a = loginAs("alice");
        a.notifications.add(notify("欢迎加入", 100));
        a.notifications.add(notify("版规更新", 200));
        SimplestListActivity<?> first = open(ARouter.getInstance().build("/dh/systemMessage"));
        // Three fixed rows plus Alice's two notifications make five.
        waitUntil("the notifications", () -> first.getAdapter().getItemCount() == 5);
        assertEquals("欢迎加入", text(row(first.getRecyclerView(), 3), R.id.text_content));
        // The server hands notifications out once and then empties the queue, so later screens
        // must show them from local storage.
        assertTrue(a.notifications.isEmpty());
        first.finish();

        loginAs("bob");
        SimplestListActivity<?> bobs = open(ARouter.getInstance().build("/dh/systemMessage"));
        // Bob sees only the three fixed rows, so notifications are kept per user.
        waitUntil("bob's screen", () -> bobs.getAdapter().getItemCount() == 3);
        row(bobs.getRecyclerView(), 0).performClick();
        assertEquals("SysRemindActivity", started());

        loginAs("alice");
        SimplestListActivity<?> again = open(ARouter.getInstance().build("/dh/systemMessage"));
        // The server queue is now empty, so these five rows come from what was stored locally on
        // the first visit.
        waitUntil("the kept notifications", () -> again.getAdapter().getItemCount() == 5);
        // Row 3 now holds the create_time 200 entry, whereas the first load showed the create_time
        // 100 one there.
        assertEquals("版规更新", text(row(again.getRecyclerView(), 3), R.id.text_content));

        again.findViewById(R.id.toolbar_right_btn1).performClick();
        // Item 0 of the menu tagged "action" asks to clear, and the dialog tagged "alert_clean"
        // confirms it.
        menu(again, "action", 0);
        ((AlertDialog) dialog(again, "alert_clean")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("cleared", () -> again.getAdapter().getItemCount() == 3);
        // Clearing also deletes every stored NotifyBean, leaving only the three fixed rows.
        assertEquals(0, Arad.db.getLiteOrm().query(NotifyBean.class).size());
    }

    // ---------------------------------------------------------------- helpers

    /** The message tab in a toolbar host, as MainActivity shows it. */
    private static ToolBarActivity<?, ?> messageTab() {
        ToolBarActivity<?, ?> host = Robolectric.buildActivity(ToolBarActivity.class).setup().get();
        // commitNow attaches the fragment immediately, so idle() can run its loading before the
        // host is returned.
        host.getSupportFragmentManager().beginTransaction().add(R.id.arad_content, new MsgFragment()).commitNow();
        idle();
        return host;
    }

    private static JsonObject notify(String content, long time) {
        JsonObject n = new JsonObject();
        n.addProperty("content", content);
        n.addProperty("create_time", time);
        return n;
    }

    /**
     * Only placed accounts have located set; sex "1" or "2" decides which filter keeps them.
     */
    private static void place(Account account, String sex, double lat, double lng) {
        account.sex = sex;
        account.located = true;
        account.lat = lat;
        account.lng = lng;
    }

    /** One GPS fix, once the app listens for it. */
    private void fix(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A simulated location reaches only registered listeners, so the fix waits until the app
        // has requested updates.
        waitUntil("a location request", () -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current time so it is as fresh as a real one.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Idling delivers the location callbacks on the main looper.
        idle();
    }

    private static YWIMKit imLogin(Account account) {
        // The kit is keyed by the account's chat user id and the app key, and it logs in with the
        // token the server issued.
        YWIMKit kit = YWAPI.getIMKitInstance(IMHelper.getChatUserId(account.userId), IMHelper.appKey());
        kit.getLoginService().login(YWLoginParam.createLoginParam(IMHelper.getChatUserId(account.userId), account.token), callback());
        return kit;
    }

    private static IWxCallback callback() {
        return new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onError(int code, String info) {
                // An IM error surfaces as a test failure wherever the callback runs.
                throw new AssertionError(info);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }

    /** The names of a user list once it has count rows. */
    private static String names(SimplestListActivity<?> activity, int count) {
        // The wait requires exactly count rows, so an extra or missing user fails before the names
        // are read.
        waitUntil(count + " rows", () -> activity.getAdapter().getItemCount() == count);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            names.append(i == 0 ? "" : ", ").append(text(row(activity.getRecyclerView(), i), R.id.text_name));
        }
        // The names are joined like a List's toString, for example "[bob, carol]".
        return "[" + names + "]";
    }
}
