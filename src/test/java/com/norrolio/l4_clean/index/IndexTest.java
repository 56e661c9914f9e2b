/*
 * Robolectric tests of the main screen's index tab and of the screens its plus menu opens, run
 * against a local forum server that each test seeds first. Tests add info entries to server.data()
 * or threads to server.forum, launch MainActivity through the inherited main(false) or open a
 * routed screen, then wait for text or adapter counts and check the Intent of the next started
 * activity. info builds one JSON entry whose link is VIEW plus its id, with an optional picture,
 * and addInfo appends a numbered run of them. thread stores forum posts for the search test, and
 * get reads a whole HTTP response.
 */
package com.norrolio.l4_clean.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrolio.l2_zxing.camera.CameraManager;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.ui.MainActivity;
import com.norrolio.l4_clean.ui.common.QrCodeActivity;
import com.norrolio.l4_clean.ui.common.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import forumserver.Account;
import forumserver.Forum;

@RunWith(RobolectricTestRunner.class)
public class IndexTest extends TabTest {

    /**
     * Prefix of every link built by info(), so an entry with id N must open a screen whose "url"
     * extra is VIEW + N.
     */
    private static final String VIEW = "http://appapi.forum.example/mag/info/v1/info/view?id=";

    @Test
    public void indexShowsBannerAndSavedCitysPostsLoadsPageTwoAndOpensAPost() {
        // Adds 25 pictured entries in category 75 with ids 1000 to 1024; the wait for 30 items
        // below depends on this count.
        addInfo("75", 25, true);
        MainActivity host = main(false);
        waitText(host, "本周热门话题回顾");
        waitText(host, "春季城市马拉松开始报名");
        waitText(host, "附近的人");
        // With no city picked the label reads 全部; the next test checks that a picked city replaces
        // it.
        assertEquals("全部", ((TextView) host.findViewById(R.id.text_position)).getText().toString());

        RecyclerView list = host.findViewById(R.id.l2_recycler_view);
        // Reaching the last item starts the page-two load, and waitUntil keeps polling until the
        // count is final.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // banner, icon grid and all 28 posts, the footer gone
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 30);

        // Scrolling back and idling lets the top rows be laid out again, so find can reach the
        // post's title view.
        list.scrollToPosition(0);
        idle();
        click(row(find(list, "本周热门话题回顾")));
        // Post 201 has the first title awaited above, so its link is the expected url extra.
        assertEquals(VIEW + "201", nextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void switchingCityReloadsItsCategoryAndTheLabelFollowsTheSavedCityAfterRestart() {
        MainActivity host = main(false);
        waitText(host, "本周热门话题回顾");
        click(host.findViewById(R.id.text_position));
        // The city picker is a fragment shown under the tag "action_position"; its view is
        // searched like any other.
        View sheet = host.getSupportFragmentManager().findFragmentByTag("action_position").getView();
        // The sheet offers real cities only, without the 全部 entry the label shows before a pick.
        assertNull(find(sheet, "全部"));
        click(find(sheet, "上海"));
        waitText(host, "上海：地铁新线路开通");
        // The first category's posts must be gone from the whole window, not just scrolled away.
        assertNull(find(host.getWindow().getDecorView(), "本周热门话题回顾"));

        // A second launch plays the restart: it must load the saved city's category, and the label
        // must follow the saved city.
        MainActivity again = main(false);
        waitText(again, "上海：地铁新线路开通");
        waitUntil("the city", () -> "上海".contentEquals(((TextView) again.findViewById(R.id.text_position)).getText()));
    }

    @Test
    public void bannerShowsThePicturedPostsOfTheFirstFiveAndATapOpensTheShownOne() {
        // An entry without a picture is put at the front of the list, ahead of the server's own
        // entries.
        JsonObject none = info("95", 900, "没有图片的公告", false);
        JsonArray info = new JsonArray();
        info.add(none);
        info.addAll(server.data().getAsJsonArray("info"));
        server.data().add("info", info);
        addInfo("95", 3, true);
        MainActivity host = main(false);
        waitText(host, "春季城市马拉松开始报名");

        ViewPager pages = first(host.findViewById(R.id.banner), ViewPager.class);
        // Four pages: the unpictured entry counts among the first five but gets no banner page.
        assertEquals(4, pages.getAdapter().getCount());
        click(pages.getChildAt(0));
        // The first page belongs to the first pictured entry, the server's post 101, not the
        // unpictured 900.
        assertEquals(VIEW + "101", nextStartedActivity().getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void plusMenuOpensSearchScanAndFootprint() {
        loginAs("amy");
        MainActivity host = main(false);
        // Each pair holds the label expected at menu index i and the activity class that tapping
        // it must start.
        String[][] menus = {{"搜索", SearchActivity.class.getName()}, {"扫一扫", QrCodeActivity.class.getName()},
                {"运动轨迹", "com.norrolio.l4_clean.ui.module_circle.FootprintActivity"}};
        for (int i = 0; i < menus.length; i++) {
            // The popup is reopened on every pass because choosing an item closes it.
            click(host.getToolBarRightButton1());
            // The shadow's latest popup window holds the menu as its content view.
            ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            // Menu items are maps, and the label is stored under the "text" key.
            assertEquals(menus[i][0], ((Map<String, Object>) menu.getAdapter().getItem(i)).get("text"));
            menu.performItemClick(null, i, i);
            assertEquals(menus[i][1], nextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchLoadsTheServersPageOfThreadsMatchingTheKeyword() throws Exception {
        Account amy = loginAs("amy");
        // The ride thread matches 周末 by its title, the food thread only by its content, and 版规
        // matches by neither.
        Forum.Post ride = thread(amy, "周末骑行去郊外", "一起骑行");
        // The angle brackets check that result titles come back HTML-escaped, as asserted below.
        Forum.Post food = thread(amy, "美食<分享>", "周末去吃火锅");
        thread(amy, "版规", "请遵守");
        SearchActivity search = open(ARouter.getInstance().build("/dh/search"));
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("周末");
        // Any text in the field shows the clear icon.
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_delete).getVisibility());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Results are shown in a WebView, so the search URL is read from the last URL it loaded.
        String url = shadowOf(first(search.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("keywords=%E5%91%A8%E6%9C%AB"));
        // The same URL is fetched directly so the server's result HTML can be checked.
        String page = get(url);
        assertTrue(page, page.contains("threadView?tid=" + ride.tid + "\">周末骑行去郊外</a>"));
        assertTrue(page, page.contains("threadView?tid=" + food.tid + "\">美食&lt;分享&gt;</a>"));
        assertFalse(page, page.contains("版规"));
        // markup of the stored content is no match
        assertTrue(get(url.replace("%E5%91%A8%E6%9C%AB", "type")).contains("没有找到"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAQrCodeShowsItsText() throws Exception {
        loginAs("amy");
        QrCodeActivity scan = open(ARouter.getInstance().build("/dh/qr_code"));
        String text = "大众论坛 http://appapi.forum.example/mag/info/v1/info/view?id=101";
        // The UTF-8 hint keeps the Chinese part of the text intact in the code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A set module becomes opaque black and an unset one opaque white, giving the
                // decoder a clean two-tone frame.
                frame.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // The frame is handed to the camera manager as if the camera had captured it, and it must
        // be accepted.
        assertTrue(CameraManager.feed(frame));
        waitUntil("the text", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The decoded text is shown in a toast, and the scan screen stays open.
        assertFalse(scan.isFinishing());
    }

    /**
     * Ids run from 1000 upward, so addInfo("95", 3, true) adds ids 1000, 1001 and 1002 with titles
     * "95 的第 0 条" to "95 的第 2 条".
     */
    private void addInfo(String catId, int count, boolean pictured) {
        for (int i = 0; i < count; i++) {
            server.data().getAsJsonArray("info").add(info(catId, 1000 + i, catId + " 的第 " + i + " 条", pictured));
        }
    }

    /**
     * pics_arr is always present: empty when pictured is false, otherwise one picture whose url
     * and thumbnail url are the same.
     */
    private static JsonObject info(String catId, int id, String title, boolean pictured) {
        JsonObject o = new JsonObject();
        o.addProperty("cat_id", catId);
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("link", VIEW + id);
        JsonArray pics = new JsonArray();
        if (pictured) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", "http://appapi.forum.example/mag/art/info_201.png");
            pic.addProperty("tburl", "http://appapi.forum.example/mag/art/info_201.png");
            pics.add(pic);
        }
        o.add("pics_arr", pics);
        o.addProperty("user_name", "论坛小编");
        return o;
    }

    private Forum.Post thread(Account author, String title, String text) {
        Forum.Post post = server.forum.newPost();
        post.userId = author.userId;
        post.title = title;
        // The text is joined into the JSON without escaping, so it must not contain a double quote
        // or backslash.
        post.content = "[{\"type\":\"text\",\"content\":\"" + text + "\"}]";
        return post;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // makes next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
