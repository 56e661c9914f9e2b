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
        waitUntil("uncollected", () -> a.collections.isEmpty());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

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

    // ---------------------------------------------------------------- helpers

    private Account login(String name) {
        Account a = server.addUser(name, "pw", "138" + Math.abs(name.hashCode() % 100000000));
        await(AccountLoginUtil.login(name, "pw", null, null, false));
        return a;
    }

    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
