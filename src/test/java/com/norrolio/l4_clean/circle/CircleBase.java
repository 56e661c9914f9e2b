/*
 * Shared by the circle tests: thread() creates a post on the test server and returns it, so a test
 * can adjust it further.
 */
package com.norrolio.l4_clean.circle;

import com.norrolio.l4_clean.testsupport.AppTest;

import forumserver.Account;
import forumserver.Forum;

/** What the circle area's tests share: threads on the server. */
abstract class CircleBase extends AppTest {

    Forum.Post thread(Account author, String fid, String title, String typeId) {
        Forum.Post post = server.forum.newPost();
        post.userId = author.userId;
        post.fid = fid;
        // Forums 2 and 3 belong to circle 1, and any other fid to circle 2.
        post.circleId = "2".equals(fid) || "3".equals(fid) ? "1" : "2";
        post.title = title;
        post.typeId = typeId;
        post.content = "[{\"type\":\"text\",\"content\":\"" + title + "的内容\"}]";
        return post;
    }
}
