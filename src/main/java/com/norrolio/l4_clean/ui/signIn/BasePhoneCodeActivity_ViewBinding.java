/*
 * Connects BasePhoneCodeActivity's fields and handlers to the views under a given root. Each
 * required view is found by id, cast to its field type and stored. The two edit fields forward
 * text changes to onTextChanged, and four clickable views send clicks to onViewClicked through
 * debouncing listeners. Every view that gets a listener is also kept in a private field, so unbind
 * can detach exactly those listeners and then null each reference.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class BasePhoneCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind fail.
     */
    private BasePhoneCodeActivity target;

    /**
     * Views and watchers kept only so unbind can remove the listeners attached to them.
     */
    private View telephoneView;
    private TextWatcher telephoneTextWatcher;
    private View deleteTelephoneView;
    private View codeView;
    private TextWatcher codeTextWatcher;
    private View deleteCodeView;
    private View getCodeView;
    private View confirmView;

    /**
     * Uses the window's decor view as root, so the activity's content view must already be set
     * before this runs.
     */
    @UiThread
    public BasePhoneCodeActivity_ViewBinding(BasePhoneCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BasePhoneCodeActivity_ViewBinding(final BasePhoneCodeActivity target, View source) {
        this.target = target;

        // Reused for each lookup in turn. The listener is attached to the view just found before
        // the next lookup replaces it.
        View view;
        view = Utils.findRequiredView(source, R.id.edit_telephone, "field 'editTelephone' and method 'onTextChanged'");
        target.editTelephone = Utils.castView(view, R.id.edit_telephone, "field 'editTelephone'", EditText.class);
        telephoneView = view;
        // Forwards only onTextChanged; the before and after callbacks are left empty. The watcher
        // is kept in a field so it can be removed later.
        telephoneTextWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(telephoneTextWatcher);
        view = Utils.findRequiredView(source, R.id.img_delete_telephone, "field 'imgDeleteTelephone' and method 'onViewClicked'");
        target.imgDeleteTelephone = Utils.castView(view, R.id.img_delete_telephone, "field 'imgDeleteTelephone'", ImageView.class);
        deleteTelephoneView = view;
        // Debounced so rapid repeat taps on the clear icon do not each reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_code, "field 'editCode' and method 'onTextChanged'");
        target.editCode = Utils.castView(view, R.id.edit_code, "field 'editCode'", EditText.class);
        codeView = view;
        // Calls the same handler as the phone field's watcher, which is why onTextChanged
        // re-evaluates both fields.
        codeTextWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(codeTextWatcher);
        view = Utils.findRequiredView(source, R.id.img_delete_code, "field 'imgDeleteCode' and method 'onViewClicked'");
        target.imgDeleteCode = Utils.castView(view, R.id.img_delete_code, "field 'imgDeleteCode'", ImageView.class);
        deleteCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
        getCodeView = view;
        // The code button's debounced clicks reach onViewClicked, which starts getCode.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_confirm, "field 'rlConfirm' and method 'onViewClicked'");
        target.rlConfirm = Utils.castView(view, R.id.rl_confirm, "field 'rlConfirm'", RelativeLayout.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // textTip has no handler, so no view reference is kept for it.
        target.textTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'textTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BasePhoneCodeActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so they no longer reference the views.
        target.editTelephone = null;
        target.imgDeleteTelephone = null;
        target.editCode = null;
        target.imgDeleteCode = null;
        target.btnGetCode = null;
        target.rlConfirm = null;
        target.textTip = null;

        ((TextView) telephoneView).removeTextChangedListener(telephoneTextWatcher);
        telephoneTextWatcher = null;
        telephoneView = null;
        // Removing each listener detaches the views from this binding, whose listeners still point
        // at the activity.
        deleteTelephoneView.setOnClickListener(null);
        deleteTelephoneView = null;
        ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
        codeTextWatcher = null;
        codeView = null;
        deleteCodeView.setOnClickListener(null);
        deleteCodeView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
