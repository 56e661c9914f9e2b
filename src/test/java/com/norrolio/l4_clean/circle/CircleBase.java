package com.norrolio.l4_clean.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.norrolio.l4_clean.testsupport.AppTest;


import forumserver.Account;
import forumserver.Forum;

/** What the circle area's tests share: opening a route, finding shown text, server threads. */
abstract class CircleBase extends AppTest {

    <A extends Activity> A open(Postcard postcard) {
        postcard.navigation(app);
        return launch(nextStartedActivity());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the click's debounce pass. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first shown TextView under root whose text is text, or contains it when part. */
    static TextView find(View root, String text, boolean part) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String s = ((TextView) root).getText().toString();
            if (part ? s.contains(text) : s.equals(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, true);
    }

    static TextView waitText(Activity a, String text) {
        waitUntil("\"" + text + "\" shown", () -> find(a, text) != null);
        return find(a, text);
    }

    /** The list row the view is in. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    Forum.Post thread(Account author, String fid, String title, String typeId) {
        Forum.Post post = server.forum.newPost();
        post.userId = author.userId;
        post.fid = fid;
        post.circleId = "2".equals(fid) || "3".equals(fid) ? "1" : "2";
        post.title = title;
        post.typeId = typeId;
        post.content = "[{\"type\":\"text\",\"content\":\"" + title + "的内容\"}]";
        return post;
    }
}
