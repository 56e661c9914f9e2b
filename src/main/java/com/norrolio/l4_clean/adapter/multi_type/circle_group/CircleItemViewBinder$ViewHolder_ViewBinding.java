/*
 * Generated ButterKnife binding for the circle item ViewHolder: the constructor finds the cover
 * image, forum name, view flipper and count views by id and stores them in the holder, and
 * unbind() nulls them again.
 */
package com.norrolio.l4_clean.adapter.multi_type.circle_group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class CircleItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private CircleItemViewBinder.ViewHolder target;

  @UiThread
  public CircleItemViewBinder$ViewHolder_ViewBinding(CircleItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has a different class.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.textForumName = Utils.findRequiredViewAsType(source, R.id.text_forum_name, "field 'textForumName'", TextView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleItemViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind() throw at the check above.
    this.target = null;

    target.imgCover = null;
    target.textForumName = null;
    target.viewFlipper = null;
    target.textCount = null;
  }
}
