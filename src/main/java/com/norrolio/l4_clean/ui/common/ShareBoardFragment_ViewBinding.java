/*
 * Binds the fragment's three views by id and wires clicks on the cancel label to onViewClicked,
 * then clears those references on unbind. The fragment's view fields are therefore valid only
 * between bind and unbind.
 */
package com.norrolio.l4_clean.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class ShareBoardFragment_ViewBinding implements Unbinder {
  private ShareBoardFragment target;

  private View textCancelView;

  @UiThread
  public ShareBoardFragment_ViewBinding(final ShareBoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type.
    target.listShare = Utils.findRequiredViewAsType(source, R.id.list_share, "field 'listShare'", RecyclerView.class);
    target.listAction = Utils.findRequiredViewAsType(source, R.id.list_action, "field 'listAction'", RecyclerView.class);
    // The cancel view is kept in a field so unbind can detach its listener;
    // DebouncingOnClickListener drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.text_cancel, "field 'textCancel' and method 'onViewClicked'");
    target.textCancel = Utils.castView(view, R.id.text_cancel, "field 'textCancel'", TextView.class);
    textCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareBoardFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listShare = null;
    target.listAction = null;
    target.textCancel = null;

    textCancelView.setOnClickListener(null);
    textCancelView = null;
  }
}
