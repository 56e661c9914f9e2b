/*
 * Search screen whose submitted text loads a keyword search page in the embedded WebFragment. A
 * search is triggered by the soft keyboard's search action or by a hardware Enter key-down. The
 * clear icon is visible only while the field has text. Clicking it empties the field, which in
 * turn hides the icon through onTextChanged, and the cancel text closes the screen.
 */
package com.norrolio.l4_clean.ui.common;

import android.net.Uri;
import android.os.Bundle;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

@Route(path = "/dh/search")
public class SearchActivity extends LTBaseActivity {
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.text_cancel)
    TextView textCancel;
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // The fragment is looked up from the inflated layout, so this must follow setContentView.
        // search relies on it being non-null.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Covers both the soft keyboard's search action and a hardware Enter key, on its
            // key-down only. event is null for soft keyboard actions.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                //点击搜索要做的操作
                search(editSearch.getText().toString());
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            return false;
        });

    }

    @OnClick({R.id.text_cancel, R.id.img_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                finish();
                break;
            case R.id.img_delete:
                // Clearing the text fires onTextChanged, which hides imgDelete.
                editSearch.setText("");
                break;
        }
    }

    @OnTextChanged(R.id.edit_search)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "ab" has length 2, so the icon is VISIBLE; an empty field gives length 0,
        // so the icon is GONE.
        ViewUtils.setVisibility(editSearch.getText().length() == 0 ? View.GONE : View.VISIBLE, imgDelete);
    }

    private void search(String text) {
        // The keywords are URI-encoded before being appended, so "a b" becomes "a%20b". An empty
        // field still loads the page, with empty keywords.
        webFragment.loadUrl("http://appapi.example/mag/index/v1/index/search?&keywords=" + Uri.encode(text));
    }
}
