/*
 * Looks up the five views of an ActItemViewBinder.ViewHolder in its item layout and stores each in
 * the matching holder field, then sets them back to null in unbind(). Construction fills the
 * fields, and unbind() may run only once afterwards, because it clears target and a second call
 * throws.
 */
package com.norrolio.l4_clean.adapter.multi_type.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;
import com.skyline.widget.layout.RoundCornerLayout;

public class ActItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being populated; unbind() sets this to null to mark the bindings as cleared.
   */
  private ActItemViewBinder.ViewHolder target;

  @UiThread
  public ActItemViewBinder$ViewHolder_ViewBinding(ActItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the message names the field.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.imgSingle = Utils.findRequiredViewAsType(source, R.id.img_single, "field 'imgSingle'", ImageView.class);
    target.roundLayout = Utils.findRequiredViewAsType(source, R.id.round_layout, "field 'roundLayout'", RoundCornerLayout.class);
    target.textJoin = Utils.findRequiredViewAsType(source, R.id.text_join, "field 'textJoin'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActItemViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.imgSingle = null;
    target.roundLayout = null;
    target.textJoin = null;
    target.textInfo = null;
  }
}
