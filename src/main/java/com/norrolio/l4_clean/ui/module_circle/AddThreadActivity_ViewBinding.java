/*
 * Binds an AddThreadActivity's layout views to the activity's fields and connects two click
 * handlers and one checked-change handler to its methods. The constructor finds each view by id
 * under a source view, casts it to the field's type and stores it on the target. It keeps the
 * views that carry listeners in its own fields so that unbind can detach them. unbind nulls the
 * target's fields, removes those listeners and may run only once.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l3_common.widget.FacePanelView;
import com.norrolio.l4_clean.R;

public class AddThreadActivity_ViewBinding implements Unbinder {
  private AddThreadActivity target;

  /**
   * Keeps the add-illustrated text view so unbind can clear its click listener; the next two
   * fields do the same for the at image and the face check box.
   */
  private View view2131231665;

  private View view2131231161;

  private View view2131230937;

  @UiThread
  public AddThreadActivity_ViewBinding(AddThreadActivity target) {
    // Uses the window's decor view as the search root, so every id must sit inside the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddThreadActivity_ViewBinding(final AddThreadActivity target, View source) {
    this.target = target;

    View view;
    // The Utils lookups fail at once when an id is missing or has another view type, rather than
    // leaving the field null.
    target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", RecyclerView.class);
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.text_add_illustrated, "field 'textAddIllustrated' and method 'onViewClicked'");
    target.textAddIllustrated = Utils.castView(view, R.id.text_add_illustrated, "field 'textAddIllustrated'", TextView.class);
    view2131231665 = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The text view and the image below share onViewClicked, which must tell them apart by the
        // view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_at, "field 'imgAt' and method 'onViewClicked'");
    target.imgAt = Utils.castView(view, R.id.img_at, "field 'imgAt'", ImageView.class);
    view2131231161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_face, "field 'checkFace' and method 'onFaceBtnChecked'");
    target.checkFace = Utils.castView(view, R.id.check_face, "field 'checkFace'", CheckBox.class);
    view2131230937 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFaceBtnChecked(p0, p1);
      }
    });
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.facePanel = Utils.findRequiredViewAsType(source, R.id.face_panel, "field 'facePanel'", FacePanelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddThreadActivity target = this.target;
    // A second unbind throws here because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContent = null;
    target.llBottomBar = null;
    target.textAddIllustrated = null;
    target.imgAt = null;
    target.checkFace = null;
    target.bottomLine = null;
    target.facePanel = null;

    view2131231665.setOnClickListener(null);
    view2131231665 = null;
    view2131231161.setOnClickListener(null);
    view2131231161 = null;
    ((CompoundButton) view2131230937).setOnCheckedChangeListener(null);
    view2131230937 = null;
  }
}
