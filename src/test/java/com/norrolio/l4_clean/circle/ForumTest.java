/*
 * Robolectric tests of a forum's thread list, its circle detail and a forum's business card, each
 * opened through an ARouter path. The tests seed threads with thread() and then check the
 * following: only the forum's own threads are listed, the header counts, following and applauding,
 * the type, essence and order filters, the login demand on a visitor, and that the card's QR code
 * decodes back to its link. The 1600dp-high screen lays out more of the list at once, and
 * searching by text only finds rows the RecyclerView has attached.
 */
package com.norrolio.l4_clean.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.l4_clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import forumserver.Account;
import forumserver.Forum;

/** The forum's page and detail, the forum's business card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ForumTest extends CircleBase {

    /**
     * Always circle 1; fid selects the forum within it.
     */
    private ToolBarActivity<?, ?> forum(String fid) {
        return open(ARouter.getInstance().build("/dh/forumThreadList").withString("circle_id", "1").withString("fid", fid));
    }

    /**
     * The thread list, whose first rows hold the forum's head, type chips and filters before the
     * threads.
     */
    private static RecyclerView list(FragmentActivity page) {
        return page.findViewById(R.id.l2_recycler_view);
    }

    /**
     * Adapter position of the list row holding the text; a smaller number means the row sits
     * higher, which is how the tests compare order.
     */
    private static int position(FragmentActivity page, String text) {
        return list(page).getChildAdapterPosition(row(find(list(page), text, true)));
    }

    /** Picks a menu of the action sheet the page shows under tag. */
    private static void menu(FragmentActivity page, String tag, String menu) {
        // The sheet is a DialogFragment shown under the given tag, and its items are looked up by
        // label inside its view.
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        click(find(sheet.getView(), menu, false));
    }

    @Test
    public void forumPageShowsItsThreadsFollowsTheCircleAndApplauds() {
        Account me = loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        // fid 2 lies in circle 1, so this thread belongs to the opened forum, while the fid-3
        // thread below must not show.
        Forum.Post post = thread(bob, "2", "第一帖", "1");
        thread(bob, "3", "别处的帖", null);
        ToolBarActivity<?, ?> page = forum("2");
        waitText(page, "第一帖的内容");

        assertNull(find(page, "别处的帖"));
        assertEquals("生活杂谈", page.getToolBarTitle().getText().toString());
        // The match is on the exact string, so the mix of full-width and ASCII colons has to stay
        // as it is.
        assertNotNull(find(page, "今日：1 帖子：1 关注:0"));
        click(find(list(page), "+关注", false));
        waitText(page, "已关注");
        assertTrue(me.circles.contains("1"));
        click(find(list(page), "赞", false));
        // The applaud is only visible on the server side, so the test polls the post's applauds.
        waitUntil("the applaud", () -> post.applauds.contains(me.userId));

        // the head opens the detail: the forums of the circle, each opening its threads
        click(row(find(list(page), "生活杂谈", false)));
        // The detail receives only the circle id; tapping 美食天地 there opens ForumThreadListActivity
        // with fid 3.
        Intent detail = nextStartedActivity();
        assertEquals("1", detail.getStringExtra("circle_id"));
        FragmentActivity details = launch(detail);
        click(waitText(details, "美食天地"));
        Intent threads = nextStartedActivity();
        assertTrue(threads.getComponent().getClassName().endsWith("ForumThreadListActivity"));
        assertEquals("3", threads.getStringExtra("fid"));
    }

    @Test
    public void threadTypeEssenceAndOrderNarrowAndSortTheThreads() {
        loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        // The old thread is created first but gets the only reply, so under the default order it
        // is listed above the newer one.
        Forum.Post old = thread(bob, "2", "老帖", "1");
        old.createTime = 1000;
        old.essence = true;
        thread(bob, "2", "新帖", "2").createTime = 2000;
        Forum.Reply reply = server.forum.newReply(old);
        reply.userId = bob.userId;
        reply.content = "顶";
        ToolBarActivity<?, ?> page = forum("2");
        waitText(page, "新帖");
        assertTrue("last replied first", position(page, "老帖") < position(page, "新帖"));

        // Tapping 求助 hides 老帖 (type 1) and keeps 新帖 (type 2), and tapping it again clears the
        // filter.
        click(find(list(page), "求助", false));
        waitUntil("only 求助", () -> find(page, "老帖") == null);
        assertNotNull(find(page, "新帖"));
        click(find(list(page), "求助", false));
        waitText(page, "老帖");
        // another type replaces the chosen one, which shows unchecked
        click(find(list(page), "闲聊", false));
        waitUntil("only 闲聊", () -> find(page, "新帖") == null);
        click(find(list(page), "求助", false));
        waitUntil("only 求助 again", () -> find(page, "老帖") == null);
        assertFalse(((CompoundButton) find(list(page), "闲聊", false)).isChecked());
        click(find(list(page), "求助", false));
        waitText(page, "老帖");

        // The 全部 chip opens the action_type sheet. Choosing 精华贴 keeps only the essence thread, the
        // chip then reads 精华贴, and choosing 全部 from it brings every thread back.
        click(find(list(page), "全部", false));
        menu(page, "action_type", "精华贴");
        waitUntil("only essence", () -> find(page, "新帖") == null);
        click(find(list(page), "精华贴", false));
        menu(page, "action_type", "全部");
        waitText(page, "新帖");

        // 最新发布 sorts by creation time, so 新帖 (time 2000) moves above 老帖 (time 1000).
        click(find(list(page), "排序", false));
        menu(page, "action_order", "最新发布");
        waitUntil("newest first", () -> position(page, "新帖") < position(page, "老帖"));
    }

    @Test
    public void aVisitorSeesTheForumButMustLogInToFollow() {
        // Nobody is logged in, yet the page loads. The follow tap only gives the 请先登录 toast, and
        // the button keeps its +关注 label.
        ToolBarActivity<?, ?> page = forum("4");
        click(waitText(page, "+关注"));
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(page, "+关注"));
    }

    @Test
    @GraphicsMode(NATIVE)
    public void businessCardShowsAQrCodeOfTheLinkAndSharesTheCard() throws Exception {
        loginAs("alice");
        String link = "dazhongluntan://forumThreadList?circle_id=1&fid=2";
        ToolBarActivity<?, ?> card = open(ARouter.getInstance().build("/dh/businessCard")
                .withString("forum_name", "生活杂谈").withString("describe", "吃喝玩乐").withString("link", link));
        ImageView qr = card.findViewById(R.id.img_qr_code);
        waitUntil("the QR code", () -> qr.getDrawable() != null);

        // The displayed bitmap is read back as ARGB pixels and decoded with zxing's QRCodeReader;
        // the decoded text must equal the link exactly.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        // The card names the logged-in user as the sharer.
        assertNotNull(find(card, "alice 的分享"));
        assertNotNull(find(card, "吃喝玩乐"));

        // The second toolbar button opens the share board under the tag share_board.
        click(card.getToolBarRightButton2());
        waitUntil("the share board", () -> card.getSupportFragmentManager().findFragmentByTag("share_board") != null);
    }
}
