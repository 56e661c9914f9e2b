/*
 * Connects PrivacySettingActivity's annotated fields to the views in its layout and routes the
 * black-list row's clicks to onViewClicked. The constructor looks up each required view under a
 * root view and assigns it to the activity's field. It also keeps the black-list row so that
 * unbind can remove its listener. unbind clears those fields and the listener once; a second call
 * throws.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  private View view2131231263;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    // When no root is given, the activity window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_black_list, "field 'llBlackList' and method 'onViewClicked'");
    target.llBlackList = Utils.castView(view, R.id.ll_black_list, "field 'llBlackList'", LinearLayout.class);
    // Keeping the row lets unbind detach its click listener later.
    view2131231263 = view;
    // The debouncing listener ignores clicks that arrive in quick succession before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchRequireBeg = Utils.findRequiredViewAsType(source, R.id.switch_require_beg, "field 'switchRequireBeg'", Switch.class);
    target.radioAll = Utils.findRequiredViewAsType(source, R.id.radio_all, "field 'radioAll'", MyRadioButton.class);
    target.radioSelf = Utils.findRequiredViewAsType(source, R.id.radio_self, "field 'radioSelf'", MyRadioButton.class);
    target.radioAttention = Utils.findRequiredViewAsType(source, R.id.radio_attention, "field 'radioAttention'", MyRadioButton.class);
    target.radioAttentionBoth = Utils.findRequiredViewAsType(source, R.id.radio_attention_both, "field 'radioAttentionBoth'", MyRadioButton.class);
    target.radioFans = Utils.findRequiredViewAsType(source, R.id.radio_fans, "field 'radioFans'", MyRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // Nulling target marks the binding as cleared, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBlackList = null;
    target.switchRequireBeg = null;
    target.radioAll = null;
    target.radioSelf = null;
    target.radioAttention = null;
    target.radioAttentionBoth = null;
    target.radioFans = null;

    view2131231263.setOnClickListener(null);
    view2131231263 = null;
  }
}
