package com.norrolio.l4_clean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.ShareDataBean;
import com.norrolio.l4_clean.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import forumserver.Account;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.google.gson.JsonArray;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;
import org.greenrobot.eventbus.Subscribe;
import java.util.Arrays;
import java.util.List;
import android.app.Dialog;
import com.google.gson.JsonObject;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.ui.common.AddCommentDialogFragment;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import forumserver.Forum;

@RunWith(RobolectricTestRunner.class)
public class CommonTest extends AppTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void shareBoardSharesCollectsCopiesAndReportsThePage() {
        Account a = login("alice");
        FragmentActivity host = host();
        DialogFragment board = board(host, "thread-7");

        tap(board, R.id.list_share, "朋友圈");
        waitUntil("the share failure", () -> "分享到朋友圈失败".equals(ShadowToast.getTextOfLatestToast()));

        board = board(host, "thread-7");
        tap(board, R.id.list_action, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://appapi.forum.example/mag/t/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(board(host, "thread-7"), R.id.list_action, "收藏");
        waitUntil("collected", () -> a.collections.size() == 1);
        assertEquals("帖子标题", a.collections.get(0).get("title").getAsString());
        assertEquals("http://appapi.forum.example/mag/t/7", a.collections.get(0).get("link").getAsString());

        DialogFragment again = board(host, "thread-7");
        waitUntil("the uncollect icon", () -> icon(again, "收藏") == R.drawable.share_more_btn_uncollection);
        tap(again, R.id.list_action, "收藏");
        waitUntil("uncollected", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.collections.isEmpty());

        tap(board(host, "thread-7"), R.id.list_action, "举报");
        Activity report = launch(nextStartedActivity());
        ((EditText) report.findViewById(R.id.content)).setText("广告");
        report.findViewById(R.id.toolbar_right_btn2).performClick();
        waitUntil("reported", () -> report.isFinishing());
        Map<String, String> sent = server.forum.reports.get(0);
        assertEquals("1", sent.get("type"));
        assertEquals("广告", sent.get("des"));
        assertEquals("{\"circleId\":\"3\",\"contentId\":\"7\"}".length(), sent.get("type_value").length());
        assertEquals(a.userId, sent.get("user_id"));
    }


    @Test
    public void commentWithTextFacePictureAndMentionReachesTheThread() throws Exception {
        Account a = login("alice");
        Account bob = server.addUser("bob", "pw", null);
        Forum.Post post = server.forum.newPost();
        FragmentActivity host = host();
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        AddCommentDialogFragment comment = new AddCommentDialogFragment();
        comment.listener = sent::set;
        comment.show(host.getSupportFragmentManager(), "reply");
        idle();
        Dialog dialog = comment.getDialog();

        EditText edit = dialog.findViewById(R.id.edit_content);
        edit.setText("好帖");
        edit.setSelection(2);
        click(dialog, R.id.radio_face);
        ViewGroup faces = dialog.findViewById(R.id.face_panel);
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();

        click(dialog, R.id.img_at);
        Intent at = nextStartedActivity();
        User user = new User();
        user.setUser_id(bob.userId);
        user.setName("bob");
        shadowOf(host).receiveResult(at, Activity.RESULT_OK, new Intent().putExtra("user", AtUser.fromUser(user)));

        click(dialog, R.id.radio_pics);
        RecyclerView grid = dialog.findViewById(R.id.grid_pictures);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        nextStartedActivity();
        AlbumActivity.sResult.onAction(0, new ArrayList<>(Collections.singletonList(picture("a.png"))));
        waitUntil("the upload", () -> server.forum.attachments.size() == 1);

        click(dialog, R.id.text_send);
        waitUntil("the comment", () -> sent.get() != null);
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
        assertEquals(server.forum.attachments.get("1"), stored.pics.get(0));
        assertEquals(Collections.singletonList(bob.userId), stored.users);
    }


    @Test
    public void payThroughWeChatEndsUnpaidAndThePageHearsIt() {
        login("alice");
        JsonObject order = order("N1", "U1", "12.5");
        Page page = new Page();
        FragmentActivity host = host();
        DialogFragment pay = pay(host, "weixin", "wallet");
        View sheet = pay.getView();
        assertEquals("￥12.5", ((TextView) sheet.findViewById(R.id.text_money)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_type_wallet).findViewById(R.id.radio).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_type_alipay).getVisibility());

        sheet.findViewById(R.id.ll_type_wx).performClick();
        sheet.findViewById(R.id.btn_confirm).performClick();
        AlertDialog alert = (AlertDialog) dialog(host, "alert_refresh");
        assertEquals("订单未支付", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList(false), page.heard);
        assertFalse(order.get("paid").getAsBoolean());
        page.close();
    }

    // ---------------------------------------------------------------- helpers

    /** What the web page hears of its payment (tag "page-1"). */
    public static class Page {
        final List<Boolean> heard = new ArrayList<>();

        Page() {
            Arad.bus.register(this);
        }

        @Subscribe
        public void onPayResult(EventModel.PayResult result) {
            if ("page-1".equals(result.tag)) {
                heard.add(result.success);
            }
        }

        void close() {
            Arad.bus.unregister(this);
        }
    }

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
        idle();
        return pay;
    }

    private static android.app.Dialog dialog(FragmentActivity host, String tag) {
        waitUntil(tag, () -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private AlbumFile picture(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        AlbumFile picture = new AlbumFile();
        picture.setPath(file.getPath());
        picture.setMimeType("image/png");
        return picture;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private Account login(String name) {
        Account a = server.addUser(name, "pw", "138" + Math.abs(name.hashCode() % 100000000));
        await(AccountLoginUtil.login(name, "pw", null, null, false));
        return a;
    }

    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(new FrameLayout(host));
        return host;
    }

    /** The share board as WebFragment's more button opens it. */
    private static DialogFragment board(FragmentActivity host, String key) {
        ShareDataBean share = new ShareDataBean();
        share.setTitle("帖子标题");
        share.setDes("帖子摘要");
        share.setLinkurl("http://appapi.forum.example/mag/t/7");
        Postcard card = ARouter.getInstance().build("/app/shareBoard")
                .withString("url", "http://appapi.forum.example/mag/t/7")
                .withString("title", "帖子标题")
                .withString("coll_key", key)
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

    private static int icon(DialogFragment board, String text) {
        idle();
        return shadowOf(((android.widget.ImageView) item(board, R.id.list_action, text).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(DialogFragment board, int list, String text) {
        item(board, list, text).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
