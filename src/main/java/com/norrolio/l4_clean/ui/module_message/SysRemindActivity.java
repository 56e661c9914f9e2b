/*
 * Shows the system-reminder list under the route /dh/sysRemind. loadData returns
 * MockService.emptyPage() instead of an L4ApiService call. After each load, loadDataComplete
 * copies the presenter's list into items, the list behind the MultiTypeAdapter made in
 * provideAdapter. The toolbar's more button opens an action sheet with one entry, and that entry
 * opens a confirmation dialog.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.util.MockService;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/sysRemind")
public class SysRemindActivity extends LTBaseListActivity<Object> {
    /**
     * Final, so the adapter and loadDataComplete always share one list instance.
     */
    private final Items items = new Items();

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_more);
        // Assumes the base hands over an ImageView for the cast above. The sheet uses the fragment
        // tag "action" and the dialog uses "alert_clean". The listener runs for the single menu
        // entry, at index 0.
        rightButton1.setOnClickListener(v ->
                new ActionSheet.Builder()
                        .setMenus("清空系统提醒")
                        .setListener((id, clickIndex, o) -> {
                            AlertFragment alert = new AlertFragment.Builder(SysRemindActivity.this)
                                    .setTitle(R.string.alert_title)
                                    .setMessage("确定清空系统提醒")
                                    .setPositiveButton(R.string.alert_confirm, (dialog, which) -> {

                                    })
                                    .setNegativeButton(R.string.alert_cancel, null)
                                    .create();
                            alert.show(getSupportFragmentManager(), "alert_clean");
                        })
                        .create().show(getSupportFragmentManager(), "action"));
        return true;
    }

    @Override
    public String setupToolBarTitle() {
        return "系统提醒";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // The toolbar's back arrow behaves like the system back button.
        leftButton.setOnClickListener(view -> onBackPressed());
        return true;
    }

    @Override
    public Observable<? extends IPageModel<Object>> loadData(Map<String, Object> map, int pageIndex) {
        return MockService.emptyPage();
    }

    @Override
    public void loadDataComplete(List<Object> data) {
        // Copies mPresenter.getList() rather than the data argument; notifyDataSetChanged then
        // rebinds all rows.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        return new MultiTypeAdapter(items);
    }
}
