/*
 * Shows the user's collected items as a paged list reached by the /dh/userCollect route. loadData
 * fetches one page from the API, and loadDataComplete rebuilds the shown items from the
 * presenter's list. The toolbar, pull-to-refresh and list setup are adjusted through overrides of
 * the base list activity.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l4_clean.adapter.multi_type.mine.MyCollectionsViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.MyCollectionsBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/userCollect")
public class MyCollectionsActivity extends LTBaseListActivity<MyCollectionsBean> {

  /**
   * The same Items instance is handed to the MultiTypeAdapter, so clearing and refilling it
   * changes the adapter's data directly. For that reason it must never be replaced.
   */
  private final Items items = new Items();

  @Override public String setupToolBarTitle() {
    return "我的收藏";
  }

  @Override public boolean setupToolBarLeftButton(View leftButton) {
    leftButton.setOnClickListener(v -> onBackPressed());
    return true;
  }

  @Override protected void initPtr() {
    super.initPtr();
    // Horizontal swipes inside the list do not start a pull-to-refresh.
    getRefreshLayout().disableWhenHorizontalMove(true);
  }

  @Override protected void initList() {
    super.initList();
    // An 8dp transparent divider after every row, the last one included, acts as spacing between
    // rows.
    getRecyclerView().addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(this).size(SizeUtils.dp2px(8))
            .color(Color.TRANSPARENT)
            .showLastDivider()
            .build()
    );
  }

  @Override protected RecyclerView.Adapter<?> provideAdapter() {
    MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    // MyCollectionsBean is the only registered type, so every entry placed in items must be of
    // that type.
    adapter.register(MyCollectionsBean.class, new MyCollectionsViewBinder());
    return adapter;
  }

  @Override
  public Observable<? extends IPageModel<MyCollectionsBean>> loadData(Map<String, Object> params, int index) {
    // Requests page index with 20 entries per page and passes the caller's params through
    // unchanged.
    return API.getInstance(L4ApiService.class)
        .userCollectList(params, index, 20)
        .compose(RxHelper.handlePageResult(index));
  }

  /**
   * Copies the presenter's whole accumulated list rather than just the new page, so earlier pages
   * stay shown.
   */
  @Override public void loadDataComplete(List<MyCollectionsBean> list) {
    items.clear();
    items.addAll(mPresenter.getList());
    getAdapter().notifyDataSetChanged();
  }
}
