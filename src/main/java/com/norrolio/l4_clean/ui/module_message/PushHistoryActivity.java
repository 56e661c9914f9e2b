/*
 * Shows the push-record list screen, reached through the route /dh/pushHistory. The base list
 * activity calls loadData for a page, which here returns MockService.emptyPage() instead of an
 * L4ApiService call. After a load, loadDataComplete copies the presenter's list into items, which
 * is the list the MultiTypeAdapter from provideAdapter was built on. The toolbar's more button
 * opens an action sheet whose single entry leads to a confirmation dialog.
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

/**
 * 推送记录
 */
@Route(path = "/dh/pushHistory")
public class PushHistoryActivity extends LTBaseListActivity<Object> {
    /**
     * The adapter wraps this list, and loadDataComplete refills it in place. Because it is final,
     * both always work on the same instance.
     */
    private final Items items = new Items();

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_more);
        // The cast above assumes the base passes an ImageView; any other view class throws
        // ClassCastException. The sheet is shown under the fragment tag "action" and the dialog
        // under "alert_clean".
        rightButton1.setOnClickListener(v ->
                new ActionSheet.Builder()
                        .setMenus("清空推送记录")
                        .setListener((id, clickIndex, o) -> {
                            AlertFragment alert = new AlertFragment.Builder(PushHistoryActivity.this)
                                    .setTitle(R.string.alert_title)
                                    .setMessage("确定清空推送记录")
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
        return "推送记录";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(view -> onBackPressed());
        return true;
    }

    @Override
    public Observable<? extends IPageModel<Object>> loadData(Map<String, Object> map, int pageIndex) {
        return MockService.emptyPage();
    }

    @Override
    public void loadDataComplete(List<Object> data) {
        // Copies mPresenter.getList() rather than the data argument, then notifyDataSetChanged
        // redraws every row.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        return new MultiTypeAdapter(items);
    }
}
