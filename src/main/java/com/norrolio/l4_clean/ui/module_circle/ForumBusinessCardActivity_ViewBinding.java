/*
 * Looks up each view that ForumBusinessCardActivity marks with BindView and stores it in its
 * field, and clears those fields again on unbind. ButterKnife.bind in the activity's onCreate
 * leads to this binding, after setContentView so the ids can be found.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class ForumBusinessCardActivity_ViewBinding implements Unbinder {
  private ForumBusinessCardActivity target;

  @UiThread
  public ForumBusinessCardActivity_ViewBinding(ForumBusinessCardActivity target) {
    // With no source given, views are searched from the activity window's decor view, which holds
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForumBusinessCardActivity_ViewBinding(ForumBusinessCardActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view is not of the
    // given type.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imgForumIcon = Utils.findRequiredViewAsType(source, R.id.img_forum_icon, "field 'imgForumIcon'", ImageView.class);
    target.textForumName = Utils.findRequiredViewAsType(source, R.id.text_forum_name, "field 'textForumName'", TextView.class);
    target.textForumInfo = Utils.findRequiredViewAsType(source, R.id.text_forum_info, "field 'textForumInfo'", TextView.class);
    target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
    target.clSharePanel = Utils.findRequiredViewAsType(source, R.id.cl_share_panel, "field 'clSharePanel'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as a bound flag: once it is null, a second unbind throws instead of silently
    // doing nothing.
    ForumBusinessCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.textName = null;
    target.imgForumIcon = null;
    target.textForumName = null;
    target.textForumInfo = null;
    target.imgQrCode = null;
    target.clSharePanel = null;
  }
}
