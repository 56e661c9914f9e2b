package com.norrolio.arad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.error.AradException;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l2_recyclerview.SimplestListFragment;
import com.norrolio.l3_common.model.PageModel;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

@RunWith(RobolectricTestRunner.class)
public class ATmpFrameworkSmokeTest {

    static boolean fail;

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> rows;
        Adapter(List<String> rows) { this.rows = rows; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
            TextView v = new TextView(p.getContext()); v.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new RecyclerView.ViewHolder(v) { };
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) { ((TextView) h.itemView).setText(rows.get(pos)); }
        @Override public int getItemCount() { return rows.size(); }
    }

    static Observable<IPageModel<String>> page(int p) {
        if (fail) return Observable.<IPageModel<String>>error(new AradException("1", "坏了")).observeOn(AndroidSchedulers.mainThread());
        PageModel<String> m = new PageModel<>(); m.currentPage = p; m.totalPage = 3;
        for (int i = 0; i < 20; i++) m.dataList.add("p" + p + "-" + i);
        return Observable.<IPageModel<String>>just(m).observeOn(AndroidSchedulers.mainThread());
    }

    public static class ListScreen extends SimplestListActivity<String> {
        final List<String> shown = new ArrayList<>();
        int created;
        @Override protected void onCreate(Bundle b) { super.onCreate(b); created = 1; }
        @Override public String setupToolBarTitle() { return "列表" + created; }
        @Override public boolean setupToolBarLeftButton(View v) { return true; }
        @Override protected RecyclerView.Adapter<?> provideAdapter() { return new Adapter(shown); }
        @Override public Observable<? extends IPageModel<String>> loadData(Map<String, Object> params, int pageIndex) { return page(pageIndex); }
        @Override public void loadDataComplete(List<String> beans) { shown.clear(); shown.addAll(mPresenter.getList()); getAdapter().notifyDataSetChanged(); }
    }

    public static class P extends BasePresenter<MvpScreen, M> { }
    public static class M implements BaseModel { }
    public static class MvpScreen extends LTBaseActivity<P, M> {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); setContentView(R.layout.arad_loading_empty); }
    }

    public static class ListFragment extends SimplestListFragment<String> {
        final List<String> shown = new ArrayList<>();
        @Override public String setupToolBarTitle() { return "碎片"; }
        @Override public boolean setupToolBarRightButton1(View v) { return true; }
        @Override protected RecyclerView.Adapter<?> provideAdapter() { return new Adapter(shown); }
        @Override public Observable<? extends IPageModel<String>> loadData(Map<String, Object> params, int pageIndex) { return page(pageIndex); }
        @Override public void loadDataComplete(List<String> beans) { shown.clear(); shown.addAll(mPresenter.getList()); getAdapter().notifyDataSetChanged(); }
    }
    public static class Host extends ToolBarActivity {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout f = new FrameLayout(this); f.setId(R.id.arad_content + 1000);
            setContentView(R.layout.arad_loading_empty);
            ((ViewGroup) findViewById(R.id.arad_content)).addView(f);
            getSupportFragmentManager().beginTransaction().add(f.getId(), new ListFragment()).commit();
        }
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void list() {
        fail = false;
        ListScreen a = Robolectric.buildActivity(ListScreen.class).setup().get();
        idle();
        assertEquals("列表1", a.getToolBarTitle().getText().toString());
        assertEquals(View.VISIBLE, a.getToolBarLeftButton().getVisibility());
        assertEquals(View.GONE, a.getToolBarRightButton1().getVisibility());
        RecyclerView rv = a.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(20, a.shown.size());
        assertEquals(21, rv.getAdapter().getItemCount());
        for (int i = 0; i < 5 && a.shown.size() < 60; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            idle();
            System.out.println("rows " + a.shown.size() + " count " + rv.getAdapter().getItemCount());
        }
        assertEquals(60, a.shown.size());
        assertEquals(60, rv.getAdapter().getItemCount());
        a.getRefreshLayout().autoRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(20, a.shown.size());
        assertEquals("p1-0", a.shown.get(0));
    }

    @Test
    public void error() {
        fail = true;
        ListScreen a = Robolectric.buildActivity(ListScreen.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.arad_loading_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_button).getVisibility());
        fail = false;
        a.findViewById(R.id.empty_button).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.arad_loading_empty).getVisibility());
        assertEquals(20, a.shown.size());
    }

    @Test
    public void mvp() {
        MvpScreen a = Robolectric.buildActivity(MvpScreen.class).setup().get();
        assertNotNull(a.mPresenter);
        assertSame(a, a.mPresenter.mView);
        a.showProgressWithText(true, "x");
        a.hideProgress();
        ActivityController<ListScreen> c = Robolectric.buildActivity(ListScreen.class).setup();
        c.destroy();
    }

    @Test
    public void fragment() {
        fail = false;
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        assertEquals("碎片", h.getToolBarTitle().getText().toString());
        assertEquals(View.VISIBLE, h.getToolBarRightButton1().getVisibility());
        ListFragment f = (ListFragment) h.getSupportFragmentManager().getFragments().get(0);
        assertEquals(20, f.shown.size());
    }
}
