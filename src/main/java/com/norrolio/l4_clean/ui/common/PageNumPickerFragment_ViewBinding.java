/*
 * Binds PageNumPickerFragment's three view fields from an inflated root and forwards clicks on the
 * first-page and last-page views to the fragment's onClick. unbind undoes all of it and may run
 * only once. The constructor requires all three ids to be present with the expected view types.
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

public class PageNumPickerFragment_ViewBinding implements Unbinder {
  private PageNumPickerFragment target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View view2131231691;

  private View view2131231703;

  @UiThread
  public PageNumPickerFragment_ViewBinding(final PageNumPickerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.text_first_page, "field 'textFirstPage' and method 'onClick'");
    target.textFirstPage = Utils.castView(view, R.id.text_first_page, "field 'textFirstPage'", TextView.class);
    view2131231691 = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap does
    // not pick a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_last_page, "field 'textLastPage' and method 'onClick'");
    target.textLastPage = Utils.castView(view, R.id.text_last_page, "field 'textLastPage'", TextView.class);
    view2131231703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gridPageNum = Utils.findRequiredViewAsType(source, R.id.grid_page_num, "field 'gridPageNum'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageNumPickerFragment target = this.target;
    // A second unbind throws. target is cleared first so this check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textFirstPage = null;
    target.textLastPage = null;
    target.gridPageNum = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment.
    view2131231691.setOnClickListener(null);
    view2131231691 = null;
    view2131231703.setOnClickListener(null);
    view2131231703 = null;
  }
}
