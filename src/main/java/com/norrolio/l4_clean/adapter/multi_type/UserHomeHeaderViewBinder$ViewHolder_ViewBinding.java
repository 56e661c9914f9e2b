/*
 * Connects the eleven views of the user-home header to a UserHomeHeaderViewBinder.ViewHolder and
 * detaches them again. The constructor looks each view up in source by its id and assigns it to
 * the holder field of the same name. The layout must contain all eleven ids with matching view
 * types, otherwise construction fails on the first one missing. unbind clears every field and
 * forgets the holder, so the holder keeps no view references afterwards.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class UserHomeHeaderViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserHomeHeaderViewBinder.ViewHolder target;

  @UiThread
  public UserHomeHeaderViewBinder$ViewHolder_ViewBinding(UserHomeHeaderViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order; an exception names the field whose view was missing or of the
    // wrong class.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
    // The four counter containers below are LinearLayouts. UserHomeHeaderViewBinder later searches
    // each for a child with id value to show its number.
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.textSignature = Utils.findRequiredViewAsType(source, R.id.text_signature, "field 'textSignature'", TextView.class);
    target.llCircleNum = Utils.findRequiredViewAsType(source, R.id.ll_circle_num, "field 'llCircleNum'", LinearLayout.class);
    target.llTopicNum = Utils.findRequiredViewAsType(source, R.id.ll_topic_num, "field 'llTopicNum'", LinearLayout.class);
    target.llFansNum = Utils.findRequiredViewAsType(source, R.id.ll_fans_num, "field 'llFansNum'", LinearLayout.class);
    target.llAttenNum = Utils.findRequiredViewAsType(source, R.id.ll_atten_num, "field 'llAttenNum'", LinearLayout.class);
    target.llNumbers = Utils.findRequiredViewAsType(source, R.id.ll_numbers, "field 'llNumbers'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHomeHeaderViewBinder.ViewHolder target = this.target;
    // target doubles as the "already unbound" flag: once it is null, any further unbind call
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected even while the holder object lives on.
    target.imgBg = null;
    target.imgAvatar = null;
    target.textName = null;
    target.imgLevel = null;
    target.llInfo = null;
    target.textSignature = null;
    target.llCircleNum = null;
    target.llTopicNum = null;
    target.llFansNum = null;
    target.llAttenNum = null;
    target.llNumbers = null;
  }
}
