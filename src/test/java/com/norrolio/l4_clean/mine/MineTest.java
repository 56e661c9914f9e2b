/*
 * Robolectric tests that drive the signed-in user's screens against an in-process forum server:
 * user centre, home pages, profile editing, settings, privacy, black list, collections and
 * sub-accounts. Most tests log in or add users through `server` and set fields on their Account
 * records. They then open a screen by ARouter path and wait with waitUntil for its asynchronous
 * load. Checks cover both the views and the server's stored values. When one screen starts
 * another, the test launches the started intent itself and passes any result back by hand with
 * shadowOf(...).receiveResult. pickAndCrop runs the album-and-crop flow for both picture tests,
 * and openFromSettings opens a settings row.
 */
package com.norrolio.l4_clean.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import forumserver.Account;
import forumserver.Forum;
import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    // ---------------------------------------------------------------- flows

    @Test
    public void userCentreShowsTheServersValuesAndItsRowsOpenTheirScreens() {
        // The account fields are set before the screen opens, so the user centre's load sees a
        // score of 60 and this signature.
        Account a = loginAs("alice");
        a.score = 60;
        a.sign = "你好";
        Activity mine = open(ARouter.getInstance().build("/dh/user_center"));
        // Waiting for the name means the load has finished, so the other fields can be asserted
        // without further waits.
        waitUntil("my centre", () -> "alice".equals(text(mine, R.id.text_name)));

        assertEquals("你好", text(mine, R.id.text_signature));
        // The gold row's value is the account's score of 60, shown as a string.
        assertEquals("60", text(mine.findViewById(R.id.ll_gold), R.id.value));
        assertEquals("金币", text(mine.findViewById(R.id.ll_gold), R.id.title));
        // For a score of 60 the level row is expected to read 初级会员.
        assertEquals("初级会员", text(mine.findViewById(R.id.ll_level), R.id.value));
        click(mine, R.id.menu_homepage);
        assertEquals("UserHomeActivity", started());
        click(mine, R.id.menu_task);
        // The task row starts a web screen whose "url" extra points at the forum's task page.
        assertEquals("http://appapi.forum.example/mag/user/v1/user/task", nextStartedActivity().getStringExtra("url"));
        click(mine, R.id.img_avatar);
        assertEquals("UserInfoActivity", started());
    }

    @Test
    public void anotherUsersHomeShowsTheirCountersAndOpensTheirCirclesFansAndFollows() {
        Account a = loginAs("alice");
        // Expected counters for bob: circles 2 (ids "1" and "3"), fans 2 (alice and carol follow
        // him), follows 1 (he follows carol) and topics 1 (the single post below).
        Account b = server.addUser("bob", "pw", null);
        Account c = server.addUser("carol", "pw", null);
        b.circles.addAll(Arrays.asList("1", "3"));
        a.follows.add(b.userId);
        c.follows.add(b.userId);
        b.follows.add(c.userId);
        Forum.Post post = server.forum.newPost();
        post.userId = b.userId;
        FragmentActivity home = open(ARouter.getInstance().build("/dh/userHome").withString("user_id", b.userId));
        RecyclerView list = home.findViewById(R.id.list_user_home);
        // Three adapter items is the sign that the home page's data has arrived; only the header
        // at position 0 is inspected.
        waitUntil("the home page", () -> list.getAdapter().getItemCount() == 3);
        View header = list.findViewHolderForAdapterPosition(0).itemView;

        assertEquals("bob", text(header, R.id.text_name));
        assertEquals("2", text(header.findViewById(R.id.ll_circle_num), R.id.value));
        assertEquals("1", text(header.findViewById(R.id.ll_topic_num), R.id.value));
        assertEquals("2", text(header.findViewById(R.id.ll_fans_num), R.id.value));
        assertEquals("1", text(header.findViewById(R.id.ll_atten_num), R.id.value));
        // Opening another user's home page records the viewer as a visitor on that account.
        assertTrue(b.visitors.containsKey(a.userId));

        // not one's own page: the background and avatar offer no change
        header.findViewById(R.id.img_bg).performClick();
        header.findViewById(R.id.img_avatar).performClick();
        // The clicks must settle before the fragment manager is checked; no sheet tagged choose_bg
        // or choose_avatar means nothing was offered.
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("choose_bg"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("choose_avatar"));

        // Both the fans row and the follows row start a screen carrying bob's id as "user_id".
        for (int id : new int[]{R.id.ll_fans_num, R.id.ll_atten_num}) {
            header.findViewById(id).performClick();
            assertEquals(b.userId, nextStartedActivity().getStringExtra("user_id"));
        }
        header.findViewById(R.id.ll_circle_num).performClick();
        // The circles row starts a list screen, launched here so its loading can be watched.
        SimplestListActivity<?> circles = launch(nextStartedActivity());
        waitUntil("bob's circles", () -> circles.getAdapter().getItemCount() == 2);
        assertEquals("共2个圈子", text(circles, R.id.text_circle_count));
        View circle = row(list, 1);
        assertEquals("本地生活", text(circle, R.id.text_name));
        click(circle);
        assertEquals("ForumThreadListActivity", started());
    }

    @Test
    public void profileChangesReachTheServerAndShowAgainOnTheNextVisit() {
        Account a = loginAs("alice");
        FragmentActivity info = open(ARouter.getInstance().build("/dh/useredit"));
        // The nickname row's describe text shows alice once her info has loaded.
        waitUntil("my info", () -> "alice".equals(describe(info, R.id.ll_nickname)));

        click(info, R.id.ll_gender);
        // Menu item 1 of the "sex" sheet is stored on the server as sex "2", which a later visit
        // shows as 女.
        menu(info, "sex", 1);
        waitUntil("sex saved", () -> "2".equals(a.sex));

        click(info, R.id.ll_birthday);
        DatePickerDialog picker = (DatePickerDialog) dialog(info, "data");
        // DatePicker months are zero-based, so month 2 is March and the saved birthday is
        // "1990-03-07".
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("birthday saved", () -> "1990-03-07".equals(a.birth));

        click(info, R.id.ll_signature);
        // The signature row starts an input screen for a result. The test launches it, fills it,
        // and passes its result intent back to the info screen.
        Intent request = nextStartedActivity();
        Activity input = launch(request);
        ((EditText) input.findViewById(R.id.edit_content)).setText("新签名");
        click(input, R.id.toolbar_right_btn2);
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // The in-app user's sign changes only after the server accepts it, so both the local and
        // server values are checked.
        waitUntil("sign saved", () -> "新签名".equals(AppHolder.getInstance().user.getSign()));
        assertEquals("新签名", a.sign);
        // The earlier sex change is still on the server after the signature save.
        assertEquals("2", a.sex);

        // A fresh screen loads from the server again, so these values prove the changes were
        // stored rather than just displayed.
        FragmentActivity again = open(ARouter.getInstance().build("/dh/useredit"));
        waitUntil("my info again", () -> "新签名".equals(describe(again, R.id.ll_signature)));
        assertEquals("女", describe(again, R.id.ll_gender));
        assertEquals("1990-03-07", describe(again, R.id.ll_birthday));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownHomePageChangesItsBackgroundThroughAlbumCropAndUpload() throws IOException {
        Account a = loginAs("alice");
        FragmentActivity home = open(ARouter.getInstance().build("/dh/userHome"));
        RecyclerView list = home.findViewById(R.id.list_user_home);
        // Alice has no posts, so her own home page lists a single item.
        waitUntil("my home", () -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.img_bg).performClick();
        pickAndCrop(home, "choose_bg");
        // the app takes the new value from the answer, after the server has stored it
        waitUntil("uploaded", () -> AppHolder.getInstance().user.getHeadpic().startsWith(ForumServer.BASE + "upload/"));
        // The headpic the app holds is exactly the one the server stored for alice.
        assertEquals(a.headpic, AppHolder.getInstance().user.getHeadpic());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileAvatarUploadsTheCropAndClosesItsProgress() throws IOException {
        Account a = loginAs("alice");
        FragmentActivity info = open(ARouter.getInstance().build("/dh/useredit"));
        waitUntil("my info", () -> "alice".equals(describe(info, R.id.ll_nickname)));

        click(info, R.id.ll_avatar);
        // The avatar row opens the same sheet tag, choose_bg, as the home page background.
        pickAndCrop(info, "choose_bg");
        waitUntil("uploaded", () -> AppHolder.getInstance().user.getHead().startsWith(ForumServer.BASE + "upload/"));
        assertEquals(a.head, AppHolder.getInstance().user.getHead());
        // The latest dialog is the upload progress; it must be dismissed once the upload finishes.
        waitUntil("the progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        // a later edit on the same screen keeps the new avatar
        click(info, R.id.ll_gender);
        menu(info, "sex", 1);
        waitUntil("sex saved", () -> "2".equals(AppHolder.getInstance().user.getSex()));
        // Saving the sex afterwards must not overwrite the new avatar with an older value held by
        // the screen.
        assertEquals(a.head, AppHolder.getInstance().user.getHead());
    }

    @Test
    public void settingsClearTheCacheAndLogOutClosesTheUserCentre() throws Exception {
        loginAs("alice");
        // A 3 KB file in the cache directory gives the settings screen a size it shows in KB.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "old.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        Activity mine = open(ARouter.getInstance().build("/dh/user_center"));
        click(mine, R.id.menu_setting);
        FragmentActivity settings = launch(nextStartedActivity());
        waitUntil("the cache size", () -> describe(settings, R.id.ll_cache).endsWith("KB"));

        click(settings, R.id.ll_cache);
        ((AlertDialog) dialog(settings, "alert_clean")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("cleared", () -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        // Once the cache is cleared the size row reads 0B.
        waitUntil("a smaller size", () -> "0B".equals(describe(settings, R.id.ll_cache)));

        click(settings, R.id.ll_account_safety);
        assertEquals("AccountSafetyActivity", started());
        click(settings, R.id.btn_quit_account);
        // Logging out clears the login state and the stored main token, and finishes both the
        // settings screen and the user centre beneath it.
        assertFalse(AccountLoginUtil.isLogin());
        assertNull(Arad.preferences.getString("main_user_token"));
        assertTrue(settings.isFinishing() && mine.isFinishing());
    }

    @Test
    public void accountSafetyShowsNameMaskedPhoneAndBindings() {
        // This user is given a phone and a WeChat openid before logging in, so the safety screen
        // has a phone and one binding to show.
        Account a = server.addUser("alice", "pw", "13812345678");
        a.wxOpenid = "wx-1";
        await(AccountLoginUtil.login("alice", "pw", null, null, false));
        Activity safety = openFromSettings(R.id.ll_account_safety);

        assertEquals("alice", describe(safety, R.id.ll_use_name));
        // The masked phone keeps the first four and last four digits: 13812345678 becomes
        // 1381****5678.
        assertEquals("1381****5678", describe(safety, R.id.ll_security_phone));
        // WeChat shows 已绑定 because wxOpenid is set; QQ has no openid and shows 未绑定.
        assertEquals("已绑定", describe(safety, R.id.ll_bind_wx));
        assertEquals("未绑定", describe(safety, R.id.ll_bind_qq));
        click(safety, R.id.ll_change_psw);
        assertEquals("ChangePswActivity", started());
    }

    @Test
    public void privacyChoiceReachesTheServerAsAHomePageSettingApartFromChat() {
        Account a = loginAs("alice");
        Activity privacy = openFromSettings(R.id.ll_privacy);
        CompoundButton chat = privacy.findViewById(R.id.switch_require_beg);
        // A fresh account starts with chat allowed and the home page open to all.
        assertTrue(chat.isChecked());
        assertTrue(((CompoundButton) privacy.findViewById(R.id.radio_all)).isChecked());

        click(privacy, R.id.switch_require_beg);
        // Turning the switch off stores isChat -1. Waiting for the switch to be enabled again
        // means the screen has finished handling the answer.
        waitUntil("chat off", () -> a.isChat == -1 && chat.isEnabled());
        click(privacy, R.id.radio_fans);
        // radio_fans is stored as privacy 3 and radio_all as privacy 1.
        waitUntil("fans only", () -> a.privacy == 3 && privacy.findViewById(R.id.radio_all).isEnabled());
        click(privacy, R.id.radio_all);
        waitUntil("all", () -> a.privacy == 1 && privacy.findViewById(R.id.radio_fans).isEnabled());
        // Changing the home page privacy leaves the chat setting untouched.
        assertEquals(-1, a.isChat);

        click(privacy, R.id.ll_black_list);
        assertEquals("BlackListActivity", started());

        // fans only: bob sees alice's home page once he follows her
        click(privacy, R.id.radio_fans);
        waitUntil("fans only again", () -> a.privacy == 3 && privacy.findViewById(R.id.radio_all).isEnabled());
        // Logging in as bob makes him the current user, so the next home page is viewed as bob.
        Account b = loginAs("bob");
        open(ARouter.getInstance().build("/dh/userHome").withString("user_id", a.userId));
        // While bob does not follow alice, her fans-only setting refuses her page with this toast.
        waitUntil("refused", () -> "对方设置了主页隐私，你无权查看".equals(ShadowToast.getTextOfLatestToast()));
        // After bob follows alice the same route loads her page, with a single item since she has
        // no posts.
        b.follows.add(a.userId);
        RecyclerView list = open(ARouter.getInstance().build("/dh/userHome").withString("user_id", a.userId)).findViewById(R.id.list_user_home);
        waitUntil("alice's home", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFailedPrivacyChangeRevertsTheChoice() {
        loginAs("alice");
        Activity privacy = openFromSettings(R.id.ll_privacy);
        // With the server stopped the request fails, and the screen must check radio_all again and
        // re-enable the choices.
        server.stop();
        click(privacy, R.id.radio_self);
        waitUntil("reverted", () -> ((CompoundButton) privacy.findViewById(R.id.radio_all)).isChecked()
                && privacy.findViewById(R.id.radio_self).isEnabled());
        assertFalse(((CompoundButton) privacy.findViewById(R.id.radio_self)).isChecked());
    }

    @Test
    public void messageSettingsAreKeptAcrossVisits() {
        loginAs("alice");
        Activity first = openFromSettings(R.id.ll_msg_notify);
        click(first, R.id.switch_private_letter);
        // A second instance of the same screen shows the switch turned off earlier and the
        // untouched new-message switch still on.
        Activity second = launch(new Intent(app, first.getClass()));
        assertFalse(((CompoundButton) second.findViewById(R.id.switch_private_letter)).isChecked());
        assertTrue(((CompoundButton) second.findViewById(R.id.switch_new_msg)).isChecked());
    }

    @Test
    public void aBlockedUserAppearsInAndLeavesTheBlackList() {
        Account a = loginAs("alice");
        // blocked as the chat screen's menu does
        await(API.getInstance(ApiService.class).blackAdd(server.addUser("bob", "pw", null).userId).compose(RxHelper.handleJsonResult()));
        SimplestListActivity<?> blacks = open(ARouter.getInstance().build("/dh/blackUser"));
        waitUntil("bob listed", () -> blacks.getAdapter().getItemCount() == 1);
        View row = row(blacks.getRecyclerView(), 0);
        assertEquals("bob", text(row, R.id.text_name));

        row.findViewById(R.id.text_remove).performClick();
        // Removing bob empties alice's black list on the server and drops his row from the list.
        waitUntil("bob gone", () -> a.blacks.isEmpty() && blacks.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCollectedPageShowsInCollectionsAndOpens() {
        Account a = loginAs("alice");
        String link = "http://appapi.forum.example/mag/t/7";
        // The arguments are category, owner, title, link, an item id and an empty string; the list
        // row shows the title and category.
        await(API.getInstance(L4ApiService.class).userCollectAdd("帖子", a.userId, "周末去哪儿", link, "thread-7", "")
                .compose(RxHelper.handleJsonResult()));
        SimplestListActivity<?> collections = open(ARouter.getInstance().build("/dh/userCollect"));
        waitUntil("listed", () -> collections.getAdapter().getItemCount() == 1);
        View row = row(collections.getRecyclerView(), 0);
        assertEquals("周末去哪儿", text(row, R.id.text_title));
        assertEquals("帖子", text(row, R.id.text_category));

        row.performClick();
        // Tapping the row starts a web screen with the collected link as "url".
        assertEquals(link, nextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aSubAccountIsAddedSwitchedToPinnedAndDeleted() {
        Account a = loginAs("alice");
        Account b = server.addUser("bob", "pw", "13900000077");
        Account c = server.addUser("carol", "pw", null);
        // Carol is already alice's sub-account, so the list starts with alice, carol and the add
        // row at position 2.
        a.children.add(c.userId);
        FragmentActivity manage = open(ARouter.getInstance().build("/dh/acc_mag"));
        RecyclerView list = manage.findViewById(R.id.list_account);
        waitUntil("accounts", () -> list.getAdapter().getItemCount() == 3);

        // The add row starts a login screen, driven through a controller so it can be closed by
        // hand afterwards.
        row(list, 2).performClick();
        ActivityController<Activity> login = controller(nextStartedActivity());
        ((EditText) login.get().findViewById(R.id.edit_account)).setText("bob");
        ((EditText) login.get().findViewById(R.id.edit_psw)).setText("pw");
        click(login.get(), R.id.rl_login);
        // Adding bob gives four items, and bob takes position 2 ahead of the add row.
        waitUntil("bob added", () -> list.getAdapter().getItemCount() == 4);
        login.pause().stop().destroy(); // back to the account list
        // New sub-accounts are appended, so alice's children become carol then bob.
        assertEquals(Arrays.asList(c.userId, b.userId), a.children);
        // Adding a sub-account also switches the app to it, and its row shows the checked marker.
        assertEquals(b.userId, AppHolder.getInstance().user.getUser_id());
        assertEquals("bob", text(row(list, 2), R.id.text_name));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.img_checked).getVisibility());

        // Tapping the main account's row switches the current user back to alice.
        row(list, 0).performClick();
        waitUntil("back to alice", () -> a.userId.equals(AppHolder.getInstance().user.getUser_id()));

        row(list, 2).performLongClick();
        // Long-click menu item 0 pins bob. He moves to position 1, and his id comes first in
        // alice's children.
        menu(manage, "long_click_action", 0);
        waitUntil("bob pinned", () -> "bob".equals(text(row(list, 1), R.id.text_name)));
        assertEquals(Arrays.asList(b.userId, c.userId), a.children);

        row(list, 1).performLongClick();
        // Menu item 1 deletes bob, leaving alice, carol and the add row.
        menu(manage, "long_click_action", 1);
        waitUntil("bob deleted", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(c.userId), a.children);
        assertEquals("carol", text(row(list, 1), R.id.text_name));
        // the main account has no pin/delete menu
        assertFalse(row(list, 0).performLongClick());
    }

    @Test
    public void anAccountNotOwnedCanNotBeSwitchedToOrDeleted() {
        Account a = loginAs("alice");
        Account b = server.addUser("bob", "pw", null);
        // Bob is not among alice's children, so switching to him fails with the server's message
        // and the current user stays alice.
        Throwable error = awaitError(AccountLoginUtil.childLogin(a.token, b.userId));
        assertEquals("无权操作该账号", error.getMessage());
        assertEquals(a.userId, AppHolder.getInstance().user.getUser_id());
    }

    // ---------------------------------------------------------------- helpers

    /** Picks a picture from the album (the sheet's second menu), crops it and hands the crop back. */
    private void pickAndCrop(FragmentActivity host, String sheet) throws IOException {
        // Item 1 of the sheet is the album; the intent it starts is consumed here and not
        // launched.
        menu(host, sheet, 1);
        nextStartedActivity();
        File file = new File(app.getCacheDir(), "picked.png");
        // An 80×60 solid red bitmap is saved as PNG to serve as the picked picture; PNG ignores
        // the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        albumPicks(file);

        // The next started screen is kept under a controller because the crop result must be
        // delivered to it before it is destroyed.
        ActivityController<Activity> inner = controller(nextStartedActivity());
        Intent request = nextStartedActivity();
        Activity crop = launch(request);
        // Until block_view is visible, the complete menu item is clicked on every poll. The wait
        // ends when the crop screen finishes itself.
        waitUntil("the crop", () -> {
            if (crop.findViewById(R.id.block_view).getVisibility() != View.VISIBLE) {
                shadowOf(crop).clickMenuItem(R.id.menu_complete);
            }
            return crop.isFinishing();
        });
        // The crop's result code and intent are passed back by hand to the screen that started it.
        shadowOf(inner.get()).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        inner.pause().stop().destroy();
    }

    /**
     * Opens settings, taps the given row and launches the screen that row started.
     */
    private Activity openFromSettings(int row) {
        Activity settings = open(ARouter.getInstance().build("/dh/setting"));
        click(settings, row);
        return launch(nextStartedActivity());
    }

    /**
     * Returns the describe text inside a settings-style row, the part that holds the row's value.
     */
    private static String describe(Activity activity, int row) {
        return text(activity.findViewById(row), R.id.describe);
    }
}
