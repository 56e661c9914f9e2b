/*
 * Connects MainActivity's fields and handlers to the views of its layout. The constructor finds
 * each view by id under the source view, casts it and stores it in the activity's field. It sends
 * check changes on the four tabs to onTabChanged and clicks on the post text to onClickPost. Views
 * that get a listener are also kept here, so unbind can remove the listeners. unbind nulls the
 * activity's fields and its own references, and it may be called only once.
 */
package com.norrolio.l4_clean.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can detach the listeners set on these views.
   */
  private View indexTabView;
  private View circleTabView;
  private View findTabView;
  private View mineTabView;
  private View postView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // By default the window's decor view is searched, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the error raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.tab_index, "field 'tabIndex' and method 'onTabChanged'");
    // Also checks the view's type and reports the field if it is not a MyRadioButton.
    target.tabIndex = Utils.castView(view, R.id.tab_index, "field 'tabIndex'", MyRadioButton.class);
    indexTabView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes both checked and unchecked changes. onTabChanged ignores the unchecked ones.
        target.onTabChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_circle, "field 'tabCircle' and method 'onTabChanged'");
    target.tabCircle = Utils.castView(view, R.id.tab_circle, "field 'tabCircle'", MyRadioButton.class);
    circleTabView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTabChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_find, "field 'tabFind' and method 'onTabChanged'");
    target.tabFind = Utils.castView(view, R.id.tab_find, "field 'tabFind'", MyRadioButton.class);
    findTabView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTabChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_mine, "field 'tabMine' and method 'onTabChanged'");
    target.tabMine = Utils.castView(view, R.id.tab_mine, "field 'tabMine'", MyRadioButton.class);
    mineTabView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTabChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_post, "field 'textPost' and method 'onClickPost'");
    target.textPost = Utils.castView(view, R.id.text_post, "field 'textPost'", TextView.class);
    postView = view;
    // Rapid repeat clicks are filtered before onClickPost is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPost();
      }
    });
    // This view gets no listener, so no reference is kept for unbind.
    target.textMsgNumber = Utils.findRequiredViewAsType(source, R.id.text_msg_number, "field 'textMsgNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves no view referenced from the activity through them.
    target.tabIndex = null;
    target.tabCircle = null;
    target.tabFind = null;
    target.tabMine = null;
    target.textPost = null;
    target.textMsgNumber = null;

    ((CompoundButton) indexTabView).setOnCheckedChangeListener(null);
    indexTabView = null;
    ((CompoundButton) circleTabView).setOnCheckedChangeListener(null);
    circleTabView = null;
    ((CompoundButton) findTabView).setOnCheckedChangeListener(null);
    findTabView = null;
    ((CompoundButton) mineTabView).setOnCheckedChangeListener(null);
    mineTabView = null;
    postView.setOnClickListener(null);
    postView = null;
  }
}
