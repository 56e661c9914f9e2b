/*
 * Finds the nine views of a ConversationViewBinder.ViewHolder in its layout, including the two
 * guidelines and the content container, and writes each into the matching holder field; unbind()
 * later sets all of them back to null. The object is single use: after unbind() clears target, a
 * second unbind() throws IllegalStateException instead of touching the holder again.
 */
package com.norrolio.l4_clean.adapter.multi_type.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class ConversationViewBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; this null is the only marker of a cleared binding.
   */
  private ConversationViewBinder.ViewHolder target;

  @UiThread
  public ConversationViewBinder$ViewHolder_ViewBinding(ConversationViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view found is not of the requested type, so a layout change fails when the holder is built
    // rather than at a later bind.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.guidelineVer = Utils.findRequiredViewAsType(source, R.id.guideline_ver, "field 'guidelineVer'", Guideline.class);
    target.guidelineHor = Utils.findRequiredViewAsType(source, R.id.guideline_hor, "field 'guidelineHor'", Guideline.class);
    target.textMsgCount = Utils.findRequiredViewAsType(source, R.id.text_msg_count, "field 'textMsgCount'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.textDelete = Utils.findRequiredViewAsType(source, R.id.text_delete, "field 'textDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.textName = null;
    target.textContent = null;
    target.textTime = null;
    target.guidelineVer = null;
    target.guidelineHor = null;
    target.textMsgCount = null;
    target.content = null;
    target.textDelete = null;
  }
}
