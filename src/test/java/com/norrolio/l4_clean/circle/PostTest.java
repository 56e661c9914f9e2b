/*
 * Robolectric tests of writing a new thread and of the @ picker. newThread opens the post screen
 * through ARouter and waits for its content rows, and write() fills in the title and body with
 * focus on the body. The tests then pick a type, faces, mentions and pictures, submit, and read
 * back what the test server stored, what the forum list shows, and which toasts refused a bad
 * submission. The @ picker runs as its own activity, and its result is handed back by hand.
 */
package com.norrolio.l4_clean.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.AtUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import forumserver.Account;
import forumserver.Forum;

/** A new thread, the @ picker. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends CircleBase {

    /**
     * The content rows are built after the screen opens, so callers can rely on edit_content
     * existing once this returns.
     */
    private ToolBarActivity<?, ?> newThread(String forum, String fid) {
        ToolBarActivity<?, ?> post = open(ARouter.getInstance().build("/dh/showPost").withString("circleTitle", forum).withString("fid", fid));
        waitUntil("the content rows", () -> post.findViewById(R.id.edit_content) != null);
        return post;
    }

    private static EditText write(Activity post, String title, String text) {
        ((EditText) post.findViewById(R.id.edit_title)).setText(title);
        EditText content = post.findViewById(R.id.edit_content);
        content.requestFocus();
        shadowOf(post).setCurrentFocus(content);
        content.append(text);
        content.setSelection(content.length());
        return content;
    }

    @Test
    public void threadWithTypeFaceMentionAndPictureShowsInItsForum() throws Exception {
        Account me = loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        me.follows.add(bob.userId);
        ToolBarActivity<?, ?> post = newThread("美食天地", "3");
        assertEquals("美食天地", post.getToolBarTitle().getText().toString());
        // 探店 is the type chip that the stored thread later shows as typeId 3.
        click(waitText(post, "探店"));
        write(post, "周末去哪", "好吃");
        click(post.findViewById(R.id.check_face));
        // The 微笑 face is stored in the text as {:smile:}.
        click(find(post.findViewById(R.id.face_panel), "微笑", false));

        // Robolectric does not pass results between activities by itself, so the picker is
        // launched from its intent, bob's row is tapped, and the picker's result intent is
        // delivered to the post screen by hand.
        click(post.findViewById(R.id.img_at));
        Intent pick = nextStartedActivity();
        Activity at = launch(pick);
        click(row(waitText(at, "bob")));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(at).getResultIntent());

        // The 添加图片 label sits inside the add cell, whose image view opens the action sheet.
        View add = (View) find(post, "添加图片").getParent();
        click(add.findViewById(R.id.image));
        DialogFragment sheet = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("action_sheet");
        click(find(sheet.getView(), "从相册选择", true));
        assertTrue(nextStartedActivity().getComponent().getClassName().endsWith("AlbumActivity"));
        // Three bytes are enough, since only the upload is awaited; albumPicks returns the file as
        // the album's pick.
        File file = new File(app.getCacheDir(), "dish.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        albumPicks(file);
        waitUntil("the upload", () -> server.forum.attachments.size() == 1);

        // The second toolbar button submits the thread.
        click(post.getToolBarRightButton2());
        waitUntil("the thread", () -> !server.forum.posts.isEmpty());
        Forum.Post thread = server.forum.posts.get(0);
        assertEquals("周末去哪", thread.title);
        assertEquals("3", thread.typeId);
        // The mention is stored as @bob followed by a space, right after the face code.
        assertTrue(thread.content, thread.content.contains("好吃{:smile:}@bob "));
        assertEquals(Collections.singletonList(bob.userId), thread.users);
        // The thread's pics must be the uploaded attachments in the server's own order.
        assertEquals(new ArrayList<>(server.forum.attachments.values()), thread.pics);
        waitUntil("the post screen closed", post::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        // The new thread then shows in forum 3's list with its body text.
        Activity forum = open(ARouter.getInstance().build("/dh/forumThreadList").withString("circle_id", "1").withString("fid", "3"));
        waitText(forum, "周末去哪");
        assertNotNull(find(forum, "好吃"));
    }

    @Test
    public void aRequiredTypeAndSomeContentAreAskedForAndAChosenOptionalTypeIsKept() {
        loginAs("alice");
        ToolBarActivity<?, ?> post = newThread("美食天地", "3");
        waitText(post, "探店");
        write(post, "标题", "内容");
        // The check for a required type happens on the device: the toast is asserted right after
        // the click, with no wait.
        click(post.getToolBarRightButton2());
        assertEquals("请选择主题类别", ShadowToast.getTextOfLatestToast());

        // a forum without required types takes none, but the server wants some content
        ToolBarActivity<?, ?> other = newThread("生活杂谈", "2");
        waitText(other, "闲聊");
        // An empty body gets past the screen, and the refusal comes back from the server later,
        // which is why this one is awaited; nothing is stored.
        write(other, "只有标题", "");
        click(other.getToolBarRightButton2());
        waitUntil("the refusal", () -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.forum.posts.isEmpty());

        // an optional type, when chosen, goes with the thread
        click(find(other, "闲聊"));
        write(other, "闲聊一下", "内容");
        click(other.getToolBarRightButton2());
        waitUntil("the thread", () -> !server.forum.posts.isEmpty());
        assertEquals("1", server.forum.posts.get(0).typeId);
    }

    @Test
    public void atPickerSearchesTheFollowedUsersAndRemembersThePick() {
        // Only followed users are listed, so dave stays out, and with no earlier pick there is no
        // 最近@ section.
        Account me = loginAs("alice");
        Account bob = server.addUser("bob", "pw", null);
        Account carol = server.addUser("carol", "pw", null);
        server.addUser("dave", "pw", null);
        me.follows.addAll(Arrays.asList(bob.userId, carol.userId));
        Activity at = open(ARouter.getInstance().build("/dh/at_user"));
        waitText(at, "carol");
        assertNotNull(find(at, "bob"));
        assertNull(find(at, "dave"));
        assertNull(find(at, "最近@"));

        EditText search = at.findViewById(R.id.edit_search);
        // The search box's row is tapped before typing, and the IME search action then runs the
        // query.
        click(row(search));
        search.setText("car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("only carol", () -> find(at, "bob") == null);
        click(row(find(at, "carol")));
        assertEquals(Activity.RESULT_OK, shadowOf(at).getResultCode());
        // The pick returns RESULT_OK with the user as a parcelable AtUser under the key user.
        assertEquals(carol.userId, shadowOf(at).getResultIntent().<AtUser>getParcelableExtra("user").getUserId());

        // Reopening the picker shows the 最近@ section with carol, so the pick is remembered between
        // opens.
        Activity again = open(ARouter.getInstance().build("/dh/at_user"));
        waitText(again, "最近@");
        assertNotNull(find(again, "carol"));
    }
}
