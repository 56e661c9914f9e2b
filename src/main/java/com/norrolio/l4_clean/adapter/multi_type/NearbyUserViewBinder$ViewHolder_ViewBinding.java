/*
 * Connects the five views of a nearby-user row to a NearbyUserViewBinder.ViewHolder and detaches
 * them again. The constructor finds each view in source by id and stores it in the holder's
 * matching field. unbind nulls those fields and drops the holder, so it can succeed only once.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class NearbyUserViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private NearbyUserViewBinder.ViewHolder target;

  @UiThread
  public NearbyUserViewBinder$ViewHolder_ViewBinding(NearbyUserViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view is not of
    // the given class. The quoted field name only appears in that error message.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
    target.textSignature = Utils.findRequiredViewAsType(source, R.id.text_signature, "field 'textSignature'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyUserViewBinder.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.textName = null;
    target.imgLevel = null;
    target.textSignature = null;
    target.textInfo = null;
  }
}
