/*
 * Connects RegisterStep2Activity's fields and handler methods to its views. The constructor finds
 * each view by id in the source view, casts it into the matching field, and attaches listeners
 * that call onTextChanged, onViewClicked or onPswCheckedChanged. Each view that gets a listener is
 * also kept in a field here, so unbind can detach exactly those listeners. After unbind, the
 * activity's view fields are null, and a second unbind throws.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class RegisterStep2Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its being null is how unbind detects a second call.
   */
  private RegisterStep2Activity target;

  private View view2131231012;

  private TextWatcher view2131231012TextWatcher;

  private View view2131231168;

  private View view2131231015;

  private TextWatcher view2131231015TextWatcher;

  private View view2131231170;

  private View view2131230939;

  private View view2131231520;

  @UiThread
  public RegisterStep2Activity_ViewBinding(RegisterStep2Activity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set, as
    // RegisterStep2Activity does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterStep2Activity_ViewBinding(final RegisterStep2Activity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method needing this id, and is used in the failure
    // reported when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.edit_account, "field 'editAccount' and method 'onTextChanged'");
    target.editAccount = Utils.castView(view, R.id.edit_account, "field 'editAccount'", EditText.class);
    view2131231012 = view;
    // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
    view2131231012TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131231012TextWatcher);
    view = Utils.findRequiredView(source, R.id.img_delete_account, "field 'imgDeleteAccount' and method 'onViewClicked'");
    target.imgDeleteAccount = Utils.castView(view, R.id.img_delete_account, "field 'imgDeleteAccount'", ImageView.class);
    view2131231168 = view;
    // The debouncing listener drops rapid repeat clicks, so onViewClicked is not run twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_psw, "field 'editPsw' and method 'onTextChanged'");
    target.editPsw = Utils.castView(view, R.id.edit_psw, "field 'editPsw'", EditText.class);
    view2131231015 = view;
    // The password field forwards to the same onTextChanged as the nickname field, because the
    // activity refreshes both clear icons together.
    view2131231015TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131231015TextWatcher);
    view = Utils.findRequiredView(source, R.id.img_delete_psw, "field 'imgDeletePsw' and method 'onViewClicked'");
    target.imgDeletePsw = Utils.castView(view, R.id.img_delete_psw, "field 'imgDeletePsw'", ImageView.class);
    view2131231170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_psw_visibility, "field 'checkPswVisibility' and method 'onPswCheckedChanged'");
    target.checkPswVisibility = Utils.castView(view, R.id.check_psw_visibility, "field 'checkPswVisibility'", CheckBox.class);
    view2131230939 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPswCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_confirm, "field 'rlConfirm' and method 'onViewClicked'");
    target.rlConfirm = Utils.castView(view, R.id.rl_confirm, "field 'rlConfirm'", RelativeLayout.class);
    view2131231520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group gets no listener, so no view field is kept for it and unbind only clears the
    // activity's reference.
    target.radioGroupSex = Utils.findRequiredViewAsType(source, R.id.radio_group_sex, "field 'radioGroupSex'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterStep2Activity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a listener failure below cannot let this unbind run twice.
    this.target = null;

    target.editAccount = null;
    target.imgDeleteAccount = null;
    target.editPsw = null;
    target.imgDeletePsw = null;
    target.checkPswVisibility = null;
    target.rlConfirm = null;
    target.radioGroupSex = null;

    ((TextView) view2131231012).removeTextChangedListener(view2131231012TextWatcher);
    // Removal needs the same watcher instance that was added, which is why the watcher is stored;
    // it is dropped only afterwards.
    view2131231012TextWatcher = null;
    view2131231012 = null;
    view2131231168.setOnClickListener(null);
    view2131231168 = null;
    ((TextView) view2131231015).removeTextChangedListener(view2131231015TextWatcher);
    view2131231015TextWatcher = null;
    view2131231015 = null;
    view2131231170.setOnClickListener(null);
    view2131231170 = null;
    ((CompoundButton) view2131230939).setOnCheckedChangeListener(null);
    view2131230939 = null;
    view2131231520.setOnClickListener(null);
    view2131231520 = null;
  }
}
