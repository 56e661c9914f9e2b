/*
 * Robolectric tests of the find tab's tool strip and the all-tools editor that changes it, per
 * logged-in account. Each test logs in with loginAs and then follows one path. It can open the
 * main screen and read the find fragment's list. It can open the editor through the ARouter path,
 * switch it to edit mode and toggle or drag tools. It then finishes the editor and checks that the
 * find tab, a restarted main screen or a later edit shows the same order. DEFAULTS is the order
 * expected for an account that never edited and for a logged-out state.
 */
package com.norrolio.l4_clean.find;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.ui.MainActivity;
import com.norrolio.l4_clean.index.TabTest;
import com.norrolio.l4_clean.ui.common.QrCodeActivity;
import com.norrolio.l4_clean.ui.module_find.AllToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindTest extends TabTest {

    /**
     * Expected order for a fresh account. The last test also expects it once the user logs out.
     */
    private static final List<String> DEFAULTS = asList("天气", "附近的人", "运动轨迹", "扫一扫", "找人");

    @Test
    public void newUserSeesDefaultToolsAndActivityPostsAndToolsOpenTheirLinks() {
        loginAs("amy");
        MainActivity find = main(true);
        waitText(find, "五一骑行活动招募");
        waitText(find, "精彩活动");
        // A new user sees the default tools in their default order before any editing.
        assertEquals(DEFAULTS, tools(list(find)));

        click(row(find(find.getWindow().getDecorView(), "扫一扫")));
        // Tapping a tool row starts that tool's screen. The more image opens the full editor.
        assertEquals(QrCodeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(find.findViewById(R.id.img_more));
        assertEquals(AllToolsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allToolsAddsRemovesAndMovesAndFindShowsExactlyThoseAfterRestart() {
        loginAs("amy");
        MainActivity find = main(true);
        waitText(find, "五一骑行活动招募");
        AllToolsActivity all = edit();
        RecyclerView mine = all.findViewById(R.id.grid_my_tools);
        RecyclerView every = all.findViewById(R.id.grid_all_tools);

        // In edit mode, tapping a row in the full grid adds the tool to the end of the user's
        // grid. Tapping a row in the user's grid removes it, and the full grid's checkbox follows.
        click(row(find(every, "搜索")));
        click(row(find(every, "积分商城")));
        click(row(find(mine, "附近的人")));
        assertFalse(check(every, "附近的人").isChecked());
        assertTrue(check(every, "搜索").isChecked());
        // Traced: defaults plus the two additions, less the removed tool, give 天气, 运动轨迹, 扫一扫, 找人,
        // 搜索, 积分商城. Dragging 0 past 1 swaps the first two. Dragging 5 to 0 then moves 积分商城 to the
        // front, giving mineNow.
        drag(mine, 0, 1);
        // from the second row to the first: the others shift, as the grid shows
        drag(mine, 5, 0);
        List<String> mineNow = asList("积分商城", "运动轨迹", "天气", "扫一扫", "找人", "搜索");
        assertEquals(mineNow, tools(mine));
        done(all);

        // The find tab refreshes after the editor closes rather than at once, so this polls. The
        // restart then proves the order was persisted, not just held in memory.
        waitUntil("find re-rendered", () -> mineNow.equals(tools(list(find))));
        MainActivity restarted = main(true);
        waitText(restarted, "五一骑行活动招募");
        assertEquals(mineNow, tools(list(restarted)));
    }

    @Test
    public void aSecondEditKeepsItsOrderAndEachUserHasTheirOwnTools() {
        loginAs("amy");
        AllToolsActivity all = edit();
        drag(all.findViewById(R.id.grid_my_tools), 0, 1);
        done(all);
        all = edit();
        RecyclerView mine = all.findViewById(R.id.grid_my_tools);
        // The first edit's swap of positions 0 and 1 is what the second edit opens with.
        assertEquals(asList("附近的人", "天气", "运动轨迹", "扫一扫", "找人"), tools(mine));
        drag(mine, 1, 2);
        done(all);

        loginAs("bob");
        all = edit();
        // bob starts from the defaults, so amy's edits are stored per account.
        assertEquals(DEFAULTS, tools(all.findViewById(R.id.grid_my_tools)));
        click(row(find(all.findViewById(R.id.grid_my_tools), "找人")));
        done(all);

        loginAs("amy");
        MainActivity find = main(true);
        waitText(find, "五一骑行活动招募");
        // amy's second swap of positions 1 and 2 survives bob's session.
        assertEquals(asList("附近的人", "运动轨迹", "天气", "扫一扫", "找人"), tools(list(find)));

        // the shown find tab follows the account: bob's tools, then the defaults when logged out
        loginAs("bob");
        waitUntil("bob's tools", () -> asList("天气", "附近的人", "运动轨迹", "扫一扫").equals(tools(list(find))));
        AccountLoginUtil.logout();
        waitUntil("the defaults", () -> DEFAULTS.equals(tools(list(find))));
    }

    /** The find tab's list. */
    private static RecyclerView list(MainActivity main) {
        // The find tab is looked up by its fragment tag, so this needs the main screen to have
        // attached that fragment.
        return main.getSupportFragmentManager().findFragmentByTag("find").getView().findViewById(R.id.l2_recycler_view);
    }

    /** All tools, in edit mode. */
    private AllToolsActivity edit() {
        AllToolsActivity all = open(ARouter.getInstance().build("/dh/allTools"));
        // Waits until both grids are filled. 积分商城 is not a default, so finding it in the full grid
        // means the whole catalogue has loaded.
        waitUntil("the tools", () -> tools(all.findViewById(R.id.grid_my_tools)).size() > 0
                && find(all.findViewById(R.id.grid_all_tools), "积分商城") != null);
        TextView manage = (TextView) all.getToolBarRightButton2();
        // The toolbar label flipping from 管理 to 完成 is the check that edit mode was entered. Row
        // taps only toggle tools in that mode.
        assertEquals("管理", manage.getText().toString());
        click(manage);
        assertEquals("完成", manage.getText().toString());
        return all;
    }

    private static void done(AllToolsActivity all) {
        // A second tap on the same toolbar button leaves edit mode. Finishing and idling lets the
        // lifecycle run before the caller inspects other screens.
        click(all.getToolBarRightButton2());
        all.finish();
        idle();
    }

    /** The names of the tools shown in the grid, in order. */
    private static List<String> tools(RecyclerView grid) {
        // Runs pending layout first, so adapter changes show up as children. Only laid-out
        // children are read, so off-screen rows would not be counted.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.text_name);
            // Children without a name view are skipped rather than failing the read.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static CheckBox check(RecyclerView grid, String tool) {
        return row(find(grid, tool)).findViewById(R.id.check_mine);
    }

    /** Drags the tool at from just past the one at to, as a finger would once the drag started. */
    private static void drag(RecyclerView grid, int from, int to) {
        ItemTouchHelper helper = null;
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            // The grid's drag support is registered as an item decoration. If several are present,
            // the last ItemTouchHelper found is used.
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
        }
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        // The offset between the two rows plus one pixel in the same direction lands just past the
        // target. For example, left edges at 0 and 200 give dx 201, and rows in one column give dx
        // 0.
        float dx = b.getLeft() - a.getLeft() + Math.signum(b.getLeft() - a.getLeft());
        float dy = b.getTop() - a.getTop() + Math.signum(b.getTop() - a.getTop());
        long t = SystemClock.uptimeMillis();
        // The down event gives the helper an active pointer, which startDrag needs before moves
        // are tracked.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        helper.startDrag(grid.findViewHolderForAdapterPosition(from));
        // the first move only hands the gesture over to the drag
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The release ends the drag at the target, and idle lets the adapter settle.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}
