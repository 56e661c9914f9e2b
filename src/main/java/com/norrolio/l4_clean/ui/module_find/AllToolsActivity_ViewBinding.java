/*
 * Finds the two RecyclerViews of AllToolsActivity by id and stores them in its fields, and clears
 * them again on unbind. ButterKnife.bind in the activity's onCreate leads to this binding, after
 * setContentView, so both grids exist before they are set up.
 */
package com.norrolio.l4_clean.ui.module_find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class AllToolsActivity_ViewBinding implements Unbinder {
  private AllToolsActivity target;

  @UiThread
  public AllToolsActivity_ViewBinding(AllToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllToolsActivity_ViewBinding(AllToolsActivity target, View source) {
    this.target = target;

    // Fails at once if either grid id is missing or is not a RecyclerView.
    target.gridMyTools = Utils.findRequiredViewAsType(source, R.id.grid_my_tools, "field 'gridMyTools'", RecyclerView.class);
    target.gridAllTools = Utils.findRequiredViewAsType(source, R.id.grid_all_tools, "field 'gridAllTools'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllToolsActivity target = this.target;
    // A cleared target shows the bindings were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridMyTools = null;
    target.gridAllTools = null;
  }
}
