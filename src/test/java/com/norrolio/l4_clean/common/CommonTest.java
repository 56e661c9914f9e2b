/*
 * Robolectric tests of shared UI pieces: the share board, comment dialog, pay sheet, page-number
 * picker, text input screen and crop-with-filter flow. Each is hosted in a bare FragmentActivity
 * from host() rather than in the pages that normally open it, and each is created through an
 * ARouter route or directly and shown under a tag. The tests drive them with clicks, idle() and
 * waitUntil, then check the test server's data (collections, reports, attachments, orders, wallet)
 * along with toasts, the clipboard, result intents and events on the app bus. The helpers at the
 * end build the hosts, dialogs, orders and picture files, and find share-board items by label.
 */
package com.norrolio.l4_clean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrotra.cropfilterlibrary.util.CropUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.model.bean.ShareDataBean;
import com.norrolio.l4_clean.testsupport.AppTest;
import com.norrolio.l4_clean.ui.common.AddCommentDialogFragment;
import com.norrolio.l4_clean.ui.common.InputActivity;
import com.norrolio.l4_clean.ui.common.PageNumPickerFragment;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import forumserver.Account;
import forumserver.Forum;

@RunWith(RobolectricTestRunner.class)
public class CommonTest extends AppTest {

    // ---------------------------------------------------------------- flows

    @Test
    public void shareBoardSharesCollectsCopiesAndReportsThePage() {
        // The server records alice's collections on this account, which the asserts read directly.
        Account a = loginAs("alice");
        FragmentActivity host = host();
        DialogFragment board = board(host, true);

        // A share to 朋友圈 ends in the failure toast in this environment, and the test only checks
        // that toast.
        tap(board, R.id.list_share, "朋友圈");
        waitUntil("the share failure", () -> "分享到朋友圈失败".equals(ShadowToast.getTextOfLatestToast()));

        // Each action uses a freshly shown board with the same route extras.
        board = board(host, true);
        tap(board, R.id.list_action, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://appapi.forum.example/mag/t/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A collect stores the share data's title and link on the account.
        tap(board(host, true), R.id.list_action, "收藏");
        waitUntil("collected", () -> a.collections.size() == 1);
        assertEquals("帖子标题", a.collections.get(0).get("title").getAsString());
        assertEquals("http://appapi.forum.example/mag/t/7", a.collections.get(0).get("link").getAsString());

        DialogFragment again = board(host, true);
        // A new board needs time to learn that the item is already collected, so the test waits
        // for the uncollect icon's resource id before tapping again.
        waitUntil("the uncollect icon", () -> icon(again, "收藏") == R.drawable.share_more_btn_uncollection);
        tap(again, R.id.list_action, "收藏");
        waitUntil("uncollected", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.collections.isEmpty());

        // a page that gives no share data still collects, under its title
        tap(board(host, false), R.id.list_action, "收藏");
        waitUntil("collected again", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("帖子标题", a.collections.get(0).get("title").getAsString());

        // 举报 starts a report screen, and its second toolbar button sends the entry. The server
        // then records type 1, the text, a JSON type_value holding the route's circleId and
        // contentId, toUserId 9 and the reporter's user id.
        tap(board(host, false), R.id.list_action, "举报");
        Activity report = launch(nextStartedActivity());
        ((EditText) report.findViewById(R.id.content)).setText("广告");
        report.findViewById(R.id.toolbar_right_btn2).performClick();
        waitUntil("reported", () -> report.isFinishing());
        Map<String, String> sent = server.forum.reports.get(0);
        assertEquals("1", sent.get("type"));
        assertEquals("广告", sent.get("des"));
        JsonObject value = JsonParser.parseString(sent.get("type_value")).getAsJsonObject();
        assertEquals("3", value.get("circleId").getAsString());
        assertEquals("7", value.get("contentId").getAsString());
        assertEquals("9", sent.get("toUserId"));
        assertEquals(a.userId, sent.get("user_id"));
    }

    @Test
    public void commentWithTextFacePictureAndMentionReachesTheThread() throws Exception {
        Account a = loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        Forum.Post post = server.forum.newPost();
        // The dialog hands its JSON to this listener instead of posting it itself.
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        FragmentActivity host = host();
        Dialog dialog = comment(host, sent);

        EditText edit = dialog.findViewById(R.id.edit_content);
        edit.setText("好帖");
        // The cursor sits after the two characters 好帖, so the first face lands there as {:smile:}.
        edit.setSelection(2);
        click(dialog, R.id.radio_face);
        ViewGroup faces = dialog.findViewById(R.id.face_panel);
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();

        // The @ result is built by hand from a User turned into an AtUser and delivered to the
        // host activity, which passes it on to the dialog; the mention then reads @bob followed by
        // a space.
        click(dialog, R.id.img_at);
        Intent at = nextStartedActivity();
        User user = new User();
        user.setUser_id(bob.userId);
        user.setName("bob");
        shadowOf(host).receiveResult(at, Activity.RESULT_OK, new Intent().putExtra("user", AtUser.fromUser(user)));

        choosePicture(dialog, "a.png");
        waitUntil("the upload", () -> server.forum.attachments.size() == 1);

        click(dialog, R.id.text_send);
        waitUntil("the comment", () -> sent.get() != null);
        // pics holds the uploaded attachment's id, 1, and users lists ids each followed by a
        // comma.
        assertEquals("好帖{:smile:}@bob ", sent.get().get("content").getAsString());
        assertEquals("1", sent.get().get("pics").getAsString());
        assertEquals(bob.userId + ",", sent.get().get("users").getAsString());

        // the page posts what the dialog hands it, then reloads
        Map<String, Object> reply = new HashMap<>();
        reply.put("tid", post.tid);
        for (String key : new String[]{"content", "pics", "users"}) {
            reply.put(key, sent.get().get(key).getAsString());
        }
        await(API.getInstance(ApiService.class).post("circle/v1/Forum/replyAdd", reply).compose(RxHelper.handleJsonResult()));
        Forum.Reply stored = post.replies.get(0);
        assertEquals(a.userId, stored.userId);
        assertEquals("好帖{:smile:}@bob ", stored.content);
        // The id 1 sent in pics resolves on the server to the stored attachment.
        assertEquals(server.forum.attachments.get("1"), stored.pics.get(0));
        assertEquals(Collections.singletonList(bob.userId), stored.users);
    }

    @Test
    public void aFailedPictureStopsTheSendUntilItsRetrySucceeds() throws Exception {
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        Dialog dialog = comment(host(), sent);
        choosePicture(dialog, "a.png"); // nobody logged in: the upload is refused
        RecyclerView grid = dialog.findViewById(R.id.grid_pictures);
        // A failed upload shows 重试 on the cell's state label.
        waitUntil("the failed picture", () -> "重试".equals(((TextView) grid.getChildAt(0).findViewById(R.id.text_state)).getText().toString()));
        click(dialog, R.id.text_send);
        // Send is refused with a toast while any picture has failed, and the listener is never
        // called.
        waitUntil("the refusal", () -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sent.get());

        loginAs("alice");
        // Once logged in, tapping the failed picture retries its upload, after which send goes
        // through with the retried attachment's id.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        waitUntil("the retry", () -> server.forum.attachments.size() == 1);
        click(dialog, R.id.text_send);
        waitUntil("the comment", () -> sent.get() != null);
        assertEquals("1", sent.get().get("pics").getAsString());
    }

    @Test
    public void aPictureUncheckedInTheAlbumLeavesTheGrid() throws Exception {
        loginAs("alice");
        Dialog dialog = comment(host(), new AtomicReference<>());
        choosePicture(dialog, "a.png", "b.png");
        waitUntil("the uploads", () -> server.forum.attachments.size() == 2);
        RecyclerView grid = dialog.findViewById(R.id.grid_pictures);
        // The existing comment covers it.
        grid.getChildAt(2).findViewById(R.id.image).performClick(); // the add cell: a unchecked, b kept
        // The album start intent is taken off the queue so that albumPicks answers this request.
        nextStartedActivity();
        albumPicks(picture("b.png"));
        idle();
        // With a unchecked in the album, the grid drops it and keeps b and the add cell.
        assertEquals(2, grid.getChildCount()); // b and the add cell
    }

    @Test
    public void payThroughWeChatEndsUnpaidAndThePageHearsIt() {
        loginAs("alice");
        // The server holds one unpaid order of 12.5 under N1 and U1, and the returned object is
        // the one the server updates.
        JsonObject order = order("N1", "U1", "12.5");
        Page page = new Page();
        FragmentActivity host = host();
        // Only weixin and wallet are offered, so the alipay row is gone while the wallet row shows
        // its radio.
        DialogFragment pay = pay(host, "weixin", "wallet");
        View sheet = pay.getView();
        // The amount is shown with the full-width yen sign.
        assertEquals("￥12.5", ((TextView) sheet.findViewById(R.id.text_money)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_type_wallet).findViewById(R.id.radio).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_type_alipay).getVisibility());

        // Choosing WeChat and confirming leads to the alert_refresh dialog saying the order is
        // unpaid. Its negative button then sends a failed result to the page, and the order stays
        // unpaid.
        sheet.findViewById(R.id.ll_type_wx).performClick();
        sheet.findViewById(R.id.btn_confirm).performClick();
        AlertDialog alert = (AlertDialog) dialog(host, "alert_refresh");
        assertEquals("订单未支付", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList(false), page.heard);
        assertFalse(order.get("paid").getAsBoolean());
        // The bus is shared by the whole app, so the listener is unregistered to keep later events
        // away from this page.
        page.close();
    }

    @Test
    public void walletPaysOnlyWhatTheServerRecordsAsPaid() {
        Account a = loginAs("alice");
        JsonObject order = order("N1", "U1", "12.5");
        Page page = new Page();
        FragmentActivity host = host();
        DialogFragment pay = pay(host, "wallet");

        // The account starts with no wallet money here, so the first confirm gets the 余额不足 toast
        // and a failed event.
        pay.getView().findViewById(R.id.btn_confirm).performClick();
        waitUntil("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(false), page.heard);
        assertFalse(order.get("paid").getAsBoolean());

        // With 20 in the wallet the second confirm succeeds: the page hears true, the order is
        // marked paid, 20 minus 12.5 leaves 7.5, and the sheet is dismissed.
        a.wallet = 20;
        pay.getView().findViewById(R.id.btn_confirm).performClick();
        waitUntil("the payment", () -> page.heard.size() == 2);
        assertTrue(page.heard.get(1));
        assertTrue(order.get("paid").getAsBoolean());
        assertEquals(7.5, a.wallet, 0.001);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("pay"));
        page.close();
    }

    @Test
    public void pagePickerReportsThePickedPage() {
        FragmentActivity host = host();
        List<Integer> picked = new ArrayList<>();
        // Each pass uses a new picker at page 3 of 12, where page 3 is grid child 2 and is
        // checked. Tapping child 4 gives page 5, the first-page button gives 1 and the last-page
        // button gives 12, and the picker closes each time.
        for (int tap : new int[]{R.id.item_page, R.id.text_first_page, R.id.text_last_page}) {
            PageNumPickerFragment picker = new PageNumPickerFragment();
            // listener, currentPage and pageCount are plain fields and must be set before show.
            picker.listener = picked::add;
            picker.currentPage = 3;
            picker.pageCount = 12;
            picker.show(host.getSupportFragmentManager(), "page");
            idle();
            RecyclerView grid = picker.getView().findViewById(R.id.grid_page_num);
            assertTrue(((CheckedTextView) grid.getChildAt(2).findViewById(R.id.text)).isChecked());
            (tap == R.id.item_page ? grid.getChildAt(4) : picker.getView().findViewById(tap)).performClick();
            idle();
            assertNull(host.getSupportFragmentManager().findFragmentByTag("page"));
        }
        assertEquals(Arrays.asList(5, 1, 12), picked);
    }

    @Test
    public void inputKeepsItsLimitJoinsLinesAndEchoesItsData() {
        FragmentActivity host = host();
        Bundle ext = new Bundle();
        ext.putString("field", "sign");
        // The Builder starts the input screen with a 5-character limit, a single line and the
        // extra data echoed back on completion.
        new InputActivity.Builder(host, 7).setTitle("签名").setMaxLength(5).singleLine(true).withExtData(ext).start();
        Activity input = launch(nextStartedActivity());
        EditText edit = input.findViewById(R.id.edit_content);
        View done = input.findViewById(R.id.toolbar_right_btn2);
        // With empty text the done button is disabled.
        edit.setText("");
        assertFalse(done.isEnabled());
        // The newline counts toward the limit, so a\nbcdefg is cut to a\nbcd, and on completion
        // the lines are joined with a space into a bcd.
        edit.setText("a\nbcdefg");
        assertEquals("a\nbcd", edit.getText().toString());
        done.performClick();
        Intent result = shadowOf(input).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("a bcd", result.getStringExtra("content"));
        assertEquals("sign", result.getBundleExtra("extData").getString("field"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropOneToOneWithAFilterGivesASquareFilteredPicture() throws Exception {
        FragmentActivity host = host();
        File src = new File(app.getCacheDir(), "src.png");
        // A solid red 400 x 300 source, so a 1:1 crop has to change its shape and a grey filter
        // has to change its colour.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(src)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<File> cropped = new AtomicReference<>();
        // cropToFile returns an observable that emits the written file, here with a 1:1 aspect.
        CropUtil.cropToFile(host, Uri.fromFile(src), Uri.fromFile(new File(app.getCacheDir(), "dest.jpg")), 1, 1)
                .subscribe(cropped::set);
        // The first started intent is the screen under the crop. The second is the crop request
        // that this screen started, and it is kept for delivering the result.
        ActivityController<Activity> under = controller(nextStartedActivity());
        Intent request = nextStartedActivity();
        // a rotation recreates the screen under the crop; it still hears the crop's result
        under.recreate();
        Activity inner = under.get();
        Activity crop = launch(request);
        RecyclerView filters = crop.findViewById(R.id.filter_list);
        waitUntil("the filters", () -> filters.getChildCount() > 2);
        // The adapter holds 14 filters even though fewer rows may be attached.
        assertEquals(14, filters.getAdapter().getItemCount());
        filters.getChildAt(2).performClick(); // 黑白
        shadowOf(crop).clickMenuItem(R.id.menu_complete);
        waitUntil("the crop", crop::isFinishing);
        // The crop's result is handed to the recreated screen, which must still emit the file.
        shadowOf(inner).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitUntil("the file", () -> cropped.get() != null);

        Bitmap result;
        try (FileInputStream in = new FileInputStream(cropped.get())) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(result.getWidth(), result.getHeight());
        int pixel = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // Pure red through a black-and-white filter comes out grey; the tolerance of 8 leaves room
        // for JPEG error.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8);

        // a content: destination, which the filter step can't open as a file, ends in an error
        Uri media = Uri.parse("content://media/external/images/media/1");
        // The registered stream lets the content resolver open the media URI, so the failure comes
        // from the filter step, not from the open.
        shadowOf(app.getContentResolver()).registerOutputStream(media, new ByteArrayOutputStream());
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // No aspect is given this time, and the error goes to failed.
        CropUtil.cropToFile(host, Uri.fromFile(src), media)
                .subscribe(file -> { }, failed::set);
        inner = launch(nextStartedActivity());
        request = nextStartedActivity();
        Activity second = launch(request);
        RecyclerView loaded = second.findViewById(R.id.filter_list);
        // A child in the filter list means the picture has loaded and the crop can complete.
        waitUntil("the picture", () -> loaded.getChildCount() > 0);
        shadowOf(second).clickMenuItem(R.id.menu_complete);
        waitUntil("the crop", second::isFinishing);
        shadowOf(inner).receiveResult(request, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        waitUntil("the error", () -> failed.get() != null);
        assertTrue(failed.get() instanceof IllegalArgumentException);
    }

    // ---------------------------------------------------------------- helpers

    /** What the web page hears of its payment (tag "page-1"). */
    public static class Page {
        /**
         * The success flags of events tagged page-1, in the order they arrive.
         */
        final List<Boolean> heard = new ArrayList<>();

        Page() {
            // The page registers itself on the app's shared bus as it is constructed, so close()
            // must follow.
            Arad.bus.register(this);
        }

        @Subscribe
        public void onPayResult(EventModel.PayResult result) {
            // page-1 is the tag that pay() passes, so events for other pages are ignored.
            if ("page-1".equals(result.tag)) {
                heard.add(result.success);
            }
        }

        void close() {
            Arad.bus.unregister(this);
        }
    }

    /**
     * JsonObject.add replaces any existing orders member, so the server holds only this order. The
     * same object is returned, and the server's paid flag can be read from it.
     */
    private JsonObject order(String orderNum, String unionOrderNum, String money) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", orderNum);
        order.addProperty("unionOrderNum", unionOrderNum);
        order.addProperty("money", money);
        order.addProperty("paid", false);
        JsonArray orders = new JsonArray();
        orders.add(order);
        server.data().add("orders", orders);
        return order;
    }

    /** The pay sheet as the page's JS pay call opens it. */
    private static DialogFragment pay(FragmentActivity host, String... ways) {
        // These route extras mirror the order set up by order(); ways picks which payment rows
        // show.
        DialogFragment pay = (DialogFragment) ARouter.getInstance().build("/app/payDialog")
                .withString("title", "打赏")
                .withString("money", "12.5")
                .withString("orderNum", "N1")
                .withString("unionOrderNum", "U1")
                .withString("wallet_money", "0.00")
                .withString("tag", "page-1")
                .withObject("payWay", new ArrayList<>(Arrays.asList(ways)))
                .navigation();
        pay.show(host.getSupportFragmentManager(), "pay");
        // idle() lets the sheet create its view before the caller reads it.
        idle();
        return pay;
    }

    /** The comment dialog as the page's comment bar opens it. */
    private static Dialog comment(FragmentActivity host, AtomicReference<JsonObject> sent) {
        AddCommentDialogFragment comment = new AddCommentDialogFragment();
        // The listener takes the place of the page, keeping the JSON the dialog would post.
        comment.listener = sent::set;
        comment.show(host.getSupportFragmentManager(), "reply");
        idle();
        return comment.getDialog();
    }

    /** Adds pictures of these names through the album. */
    private void choosePicture(Dialog dialog, String... names) throws IOException {
        // When the grid is empty its first child is the add cell, which opens the album; later
        // additions are found elsewhere in the grid.
        click(dialog, R.id.radio_pics);
        ((RecyclerView) dialog.findViewById(R.id.grid_pictures)).getChildAt(0).findViewById(R.id.image).performClick();
        // The album start intent is dropped from the queue; albumPicks supplies the answer.
        nextStartedActivity();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = picture(names[i]);
        }
        albumPicks(files);
    }

    /**
     * The file holds only the first four PNG signature bytes, not a decodable image, which the
     * uploads accept.
     */
    private File picture(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return file;
    }

    /**
     * The dialog's own views are clicked directly, then idle() runs the posted work.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static FragmentActivity host() {
        // A bare FragmentActivity taken through setup, with an empty FrameLayout as content so
        // that dialog fragments have a host to show in.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(new FrameLayout(host));
        return host;
    }

    /** The share board as WebFragment's more button opens it. */
    private static DialogFragment board(FragmentActivity host, boolean withShareData) {
        // Without share data the route carries a null parcelable, just as a page that gives none.
        ShareDataBean share = withShareData ? new ShareDataBean() : null;
        if (withShareData) {
            share.setTitle("帖子标题");
            share.setDes("帖子摘要");
            share.setLinkurl("http://appapi.forum.example/mag/t/7");
        }
        Postcard card = ARouter.getInstance().build("/app/shareBoard")
                .withString("url", "http://appapi.forum.example/mag/t/7")
                .withString("title", "帖子标题")
                .withString("coll_key", "thread-7")
                .withString("cat_name", "帖子")
                .withString("toUserId", "9")
                .withString("contentId", "7")
                .withString("circleId", "3")
                .withParcelable("share_data", share)
                .withString("tag", "page-1")
                .withBoolean("should_manage", false);
        DialogFragment board = (DialogFragment) card.navigation();
        board.show(host.getSupportFragmentManager(), "share_board");
        idle();
        return board;
    }

    /**
     * Only attached children are searched, matched by their text label, and a missing label fails
     * the test with an AssertionError.
     */
    private static View item(DialogFragment board, int list, String text) {
        RecyclerView rv = board.getDialog().findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(R.id.text)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * idle() first, so that a late icon update is applied; the result is the resource id the
     * drawable was created from, compared against drawable ids.
     */
    private static int icon(DialogFragment board, String text) {
        idle();
        return shadowOf(((android.widget.ImageView) item(board, R.id.list_action, text).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(DialogFragment board, int list, String text) {
        item(board, list, text).performClick();
        idle();
    }
}
