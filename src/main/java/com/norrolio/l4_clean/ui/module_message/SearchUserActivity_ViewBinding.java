/*
 * Connects SearchUserActivity's annotated fields and handlers to its views. The constructor looks
 * up each required view in source, stores it in the activity's field, and attaches listeners that
 * call back into the activity. It keeps references to the views and the text watcher so unbind can
 * detach exactly those listeners and null the fields. unbind may run only once per binding.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class SearchUserActivity_ViewBinding implements Unbinder {
    private SearchUserActivity target;

    private View editSearchView;
    private TextWatcher editSearchTextWatcher;
    private View imgDeleteView;
    private View textCancelView;

    @UiThread
    public SearchUserActivity_ViewBinding(SearchUserActivity target) {
        // With no explicit source, views are looked up in the window's decor view, which covers
        // the whole activity hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchUserActivity_ViewBinding(final SearchUserActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and castView throws if the view is not of
        // the expected class. The description strings name the field and method in that error.
        view = Utils.findRequiredView(source, R.id.edit_search, "field 'editSearch' and method 'onTextChanged'");
        target.editSearch = Utils.castView(view, R.id.edit_search, "field 'editSearch'", EditText.class);
        editSearchView = view;
        // Only onTextChanged is forwarded to the activity; the other two callbacks do nothing.
        editSearchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(editSearchTextWatcher);
        view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
        target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
        imgDeleteView = view;
        // Both img_delete and text_cancel go to the same onViewClicked, which tells them apart by
        // view id. The debouncing listener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_cancel, "field 'textCancel' and method 'onViewClicked'");
        target.textCancel = Utils.castView(view, R.id.text_cancel, "field 'textCancel'", TextView.class);
        textCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchUserActivity target = this.target;
        // A second call finds target already null and throws, because the bindings were cleared
        // the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editSearch = null;
        target.imgDelete = null;
        target.textCancel = null;

        ((TextView) editSearchView).removeTextChangedListener(editSearchTextWatcher);
        editSearchTextWatcher = null;
        editSearchView = null;
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
        textCancelView.setOnClickListener(null);
        textCancelView = null;
    }
}
