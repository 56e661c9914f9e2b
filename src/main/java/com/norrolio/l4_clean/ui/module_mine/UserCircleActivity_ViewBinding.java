/*
 * Binds UserCircleActivity's circle-count text field to its layout view and clears that field on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class UserCircleActivity_ViewBinding implements Unbinder {
  private UserCircleActivity target;

  @UiThread
  public UserCircleActivity_ViewBinding(UserCircleActivity target) {
    // With only the activity given, its window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCircleActivity_ViewBinding(UserCircleActivity target, View source) {
    this.target = target;

    // Because the view is required and typed, a missing or wrongly typed view fails here at bind
    // time.
    target.textCircleCount = Utils.findRequiredViewAsType(source, R.id.text_circle_count, "field 'textCircleCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCircleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCircleCount = null;
  }
}
