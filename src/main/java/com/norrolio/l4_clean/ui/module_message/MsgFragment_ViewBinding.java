/*
 * Binds MsgFragment's list_msg view to its listMsg field and clears it again on unbind. The
 * fragment creates this binding through ButterKnife.bind and releases it in onDestroyView.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  @UiThread
  public MsgFragment_ViewBinding(MsgFragment target, View source) {
    this.target = target;

    target.listMsg = Utils.findRequiredViewAsType(source, R.id.list_msg, "field 'listMsg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFragment target = this.target;
    // A second unbind fails loudly, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listMsg = null;
  }
}
