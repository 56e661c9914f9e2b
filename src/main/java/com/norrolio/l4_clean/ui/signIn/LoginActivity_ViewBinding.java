/*
 * Wires LoginActivity's views to its fields and handlers in ButterKnife's style. The constructor
 * looks up each required view by id, casts it into the matching field of the target, and attaches
 * a listener that forwards events to the target. Text changes on both input fields go to
 * onTextChanged, the visibility checkbox goes to onPswCheckedChanged, and every clickable view
 * goes to the single onViewClicked, which receives the clicked view. The views and watchers are
 * also kept in private fields so unbind can detach the listeners it added and clear the target's
 * references. unbind may be called only once.
 */
package com.norrolio.l4_clean.ui.signIn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private LoginActivity target;

    /**
     * Raw view references kept only for unbind. They let the listeners be removed without going
     * back through the target's fields, which unbind has already set to null.
     */
    private View editAccountView;
    /**
     * Held so that the same instance can be passed to removeTextChangedListener; a new watcher
     * would not match the one that was added.
     */
    private TextWatcher editAccountTextWatcher;
    private View imgDeleteAccountView;
    private View editPswView;
    private TextWatcher editPswTextWatcher;
    private View imgDeletePswView;
    private View checkPswVisibilityView;
    private View rlLoginView;
    private View rlWxLoginView;
    private View rlQqLoginView;
    private View textForgetPswView;
    private View textCodeLoginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no explicit root, views are searched from the window's decor view, so the
        // activity's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing from the layout. A
        // removed or renamed view therefore fails here at bind time, not later as a null field.
        view = Utils.findRequiredView(source, R.id.edit_account, "field 'editAccount' and method 'onTextChanged'");
        target.editAccount = Utils.castView(view, R.id.edit_account, "field 'editAccount'", EditText.class);
        editAccountView = view;
        // Only onTextChanged forwards to the target; the before and after callbacks are left
        // empty.
        editAccountTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(editAccountTextWatcher);
        view = Utils.findRequiredView(source, R.id.img_delete_account, "field 'imgDeleteAccount' and method 'onViewClicked'");
        target.imgDeleteAccount = Utils.castView(view, R.id.img_delete_account, "field 'imgDeleteAccount'", ImageView.class);
        imgDeleteAccountView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, then calls
        // doClick, which passes the clicked view on to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_psw, "field 'editPsw' and method 'onTextChanged'");
        target.editPsw = Utils.castView(view, R.id.edit_psw, "field 'editPsw'", EditText.class);
        editPswView = view;
        // A separate watcher instance from the account field's, although both call the same
        // onTextChanged on the target.
        editPswTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(editPswTextWatcher);
        view = Utils.findRequiredView(source, R.id.img_delete_psw, "field 'imgDeletePsw' and method 'onViewClicked'");
        target.imgDeletePsw = Utils.castView(view, R.id.img_delete_psw, "field 'imgDeletePsw'", ImageView.class);
        imgDeletePswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_psw_visibility, "field 'checkPswVisibility' and method 'onPswCheckedChanged'");
        target.checkPswVisibility = Utils.castView(view, R.id.check_psw_visibility, "field 'checkPswVisibility'", CheckBox.class);
        checkPswVisibilityView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onPswCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_login, "field 'rlLogin' and method 'onViewClicked'");
        target.rlLogin = Utils.castView(view, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
        rlLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wx_login, "field 'rlWxLogin' and method 'onViewClicked'");
        target.rlWxLogin = Utils.castView(view, R.id.rl_wx_login, "field 'rlWxLogin'", RelativeLayout.class);
        rlWxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_qq_login, "field 'rlQqLogin' and method 'onViewClicked'");
        target.rlQqLogin = Utils.castView(view, R.id.rl_qq_login, "field 'rlQqLogin'", RelativeLayout.class);
        rlQqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_forget_psw, "field 'textForgetPsw' and method 'onViewClicked'");
        target.textForgetPsw = Utils.castView(view, R.id.text_forget_psw, "field 'textForgetPsw'", TextView.class);
        textForgetPswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last of the seven click listeners, all of them routed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.text_code_login, "field 'textCodeLogin' and method 'onViewClicked'");
        target.textCodeLogin = Utils.castView(view, R.id.text_code_login, "field 'textCodeLogin'", TextView.class);
        textCodeLoginView = view;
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
        LoginActivity target = this.target;
        // A second call fails at once instead of trying to remove listeners from fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that the check above catches any later call.
        this.target = null;

        // The target's fields are set to null so the activity no longer holds the views after
        // unbinding.
        target.editAccount = null;
        target.imgDeleteAccount = null;
        target.editPsw = null;
        target.imgDeletePsw = null;
        target.checkPswVisibility = null;
        target.rlLogin = null;
        target.rlWxLogin = null;
        target.rlQqLogin = null;
        target.textForgetPsw = null;
        target.textCodeLogin = null;

        ((TextView) editAccountView).removeTextChangedListener(editAccountTextWatcher);
        editAccountTextWatcher = null;
        editAccountView = null;
        // Passing null to setOnClickListener drops the debouncing listener, and with it that
        // listener's reference to the target.
        imgDeleteAccountView.setOnClickListener(null);
        imgDeleteAccountView = null;
        ((TextView) editPswView).removeTextChangedListener(editPswTextWatcher);
        editPswTextWatcher = null;
        editPswView = null;
        imgDeletePswView.setOnClickListener(null);
        imgDeletePswView = null;
        ((CompoundButton) checkPswVisibilityView).setOnCheckedChangeListener(null);
        checkPswVisibilityView = null;
        rlLoginView.setOnClickListener(null);
        rlLoginView = null;
        rlWxLoginView.setOnClickListener(null);
        rlWxLoginView = null;
        rlQqLoginView.setOnClickListener(null);
        rlQqLoginView = null;
        textForgetPswView.setOnClickListener(null);
        textForgetPswView = null;
        textCodeLoginView.setOnClickListener(null);
        textCodeLoginView = null;
    }
}
