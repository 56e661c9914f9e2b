/*
 * Searches users by a typed keyword and lists the matches. ButterKnife binds the search box, clear
 * icon and cancel text in onCreate. Pressing the keyboard's search key or Enter calls search,
 * which stores the keyword in the request params and starts a refresh. loadData sends its map to
 * userSearch with the page index and a page size of 20, and loadDataComplete copies the
 * presenter's list into items. Typing toggles the clear icon, which empties the box, while cancel
 * closes the screen.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l2_recyclerview.SimplestListActivity;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.user.SearchUserViewBinder;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.SearchUser;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchUserActivity extends SimplestListActivity<SearchUser> {
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.text_cancel)
    TextView textCancel;

    /**
     * Backing list of the adapter built in provideAdapter; it is refilled in place after every
     * load.
     */
    private final Items items = new Items();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initList() {
        super.initList();
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.lineColor)
                .build());
    }

    @Override
    public Observable<? extends IPageModel<SearchUser>> loadData(Map<String, Object> map, int pageIndex) {
        // The map argument is forwarded unchanged as the query parameters, together with the page
        // index and a fixed page size of 20.
        return API.getInstance(L4ApiService.class)
                .userSearch(map, pageIndex, 20)
                .compose(RxHelper.handlePageResult(pageIndex));
    }

    @Override
    public void loadDataComplete(List<SearchUser> data) {
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(SearchUser.class, new SearchUserViewBinder());
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and listeners. editSearch stays null until this call, so the
        // editor listener can only be attached after it.
        ButterKnife.bind(this);

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Either the IME search action or an Enter key event triggers a search. For a pure IME
            // action, event is null, hence the null check. Returning false leaves the action
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String text = editSearch.getText().toString();
                search(text);
            }
            return false;
        });

    }

    @OnClick({R.id.img_delete, R.id.text_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_delete:
                editSearch.setText("");
                break;
            case R.id.text_cancel:
                finish();
                break;
        }
    }

    @OnTextChanged(R.id.edit_search)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear icon only while the box holds text: an empty box gives GONE, and any
        // character gives VISIBLE.
        ViewUtils.setVisibility(editSearch.getText().length() == 0 ? View.GONE : View.VISIBLE, imgDelete);
    }

    /**
     * 根据关键字搜索
     */
    private void search(String text) {
        // An empty or null keyword only shows a toast and starts no request.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入关键字");
        } else {
            getRequestParams().put("name", text);
            getRefreshLayout().autoRefresh();
        }
    }
}
