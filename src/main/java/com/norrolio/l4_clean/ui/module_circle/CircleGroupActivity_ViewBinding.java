/*
 * Connects CircleGroupActivity's right-pane list and refresh layout to the views with ids
 * list_right and ptr_right, found in the window's decor view or a given root; unbind clears both.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CircleGroupActivity_ViewBinding implements Unbinder {
  private CircleGroupActivity target;

  @UiThread
  public CircleGroupActivity_ViewBinding(CircleGroupActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleGroupActivity_ViewBinding(CircleGroupActivity target, View source) {
    this.target = target;

    target.listRight = Utils.findRequiredViewAsType(source, R.id.list_right, "field 'listRight'", RecyclerView.class);
    target.ptrRight = Utils.findRequiredViewAsType(source, R.id.ptr_right, "field 'ptrRight'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleGroupActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRight = null;
    target.ptrRight = null;
  }
}
