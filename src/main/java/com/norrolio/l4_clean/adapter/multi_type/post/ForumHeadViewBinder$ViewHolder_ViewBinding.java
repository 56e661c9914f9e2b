/*
 * Connects a ForumHeadViewBinder.ViewHolder to the views inside one inflated forum header layout
 * and later releases them. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name plus the _ViewBinding suffix and builds it with the holder and its item
 * view. The constructor then fills every annotated field, and unbind sets them back to null.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class ForumHeadViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ForumHeadViewBinder.ViewHolder target;

  @UiThread
  public ForumHeadViewBinder$ViewHolder_ViewBinding(ForumHeadViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.textForumName = Utils.findRequiredViewAsType(source, R.id.text_forum_name, "field 'textForumName'", TextView.class);
    target.textForumInfo = Utils.findRequiredViewAsType(source, R.id.text_forum_info, "field 'textForumInfo'", TextView.class);
    target.checkAttention = Utils.findRequiredViewAsType(source, R.id.check_attention, "field 'checkAttention'", CheckedTextView.class);
    target.llTypes = Utils.findRequiredViewAsType(source, R.id.ll_types, "field 'llTypes'", LinearLayout.class);
    target.scrollType = Utils.findRequiredViewAsType(source, R.id.scroll_type, "field 'scrollType'", HorizontalScrollView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.textIsEssence = Utils.findRequiredViewAsType(source, R.id.text_is_essence, "field 'textIsEssence'", TextView.class);
    target.textOrder = Utils.findRequiredViewAsType(source, R.id.text_order, "field 'textOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumHeadViewBinder.ViewHolder target = this.target;
    // Because target is cleared on the first call, the binding can be released only once; a second
    // unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.textForumName = null;
    target.textForumInfo = null;
    target.checkAttention = null;
    target.llTypes = null;
    target.scrollType = null;
    target.line = null;
    target.textIsEssence = null;
    target.textOrder = null;
  }
}
