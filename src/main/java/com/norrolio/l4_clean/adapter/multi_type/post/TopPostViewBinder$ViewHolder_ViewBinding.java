/*
 * Attaches the html_content TextView of a post row to its TopPostViewBinder.ViewHolder and
 * detaches it on unbind; the holder's ButterKnife.bind call creates this binding.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class TopPostViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private TopPostViewBinder.ViewHolder target;

  @UiThread
  public TopPostViewBinder$ViewHolder_ViewBinding(TopPostViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.htmlContent = Utils.findRequiredViewAsType(source, R.id.html_content, "field 'htmlContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopPostViewBinder.ViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.htmlContent = null;
  }
}
