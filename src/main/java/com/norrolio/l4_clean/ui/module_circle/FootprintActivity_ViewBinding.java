/*
 * Connects FootprintActivity's map, text, image and layout fields to views by id, and routes the
 * clicks of six views to its single onViewClicked with the clicked view as argument. Each
 * clickable view is also kept here so unbind can remove its listener. unbind nulls every field and
 * throws if called a second time.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.norrolio.l4_clean.R;

public class FootprintActivity_ViewBinding implements Unbinder {
  private FootprintActivity target;

  /**
   * Clickable views held so unbind can detach their listeners; the last two have no field on the
   * target and are reachable only through these.
   */
  private View imgBackView;
  private View imgLocationView;
  private View imgAvatarView;
  private View textStartOrStopView;
  private View textAddPostView;
  private View textCreatePictureView;

  @UiThread
  public FootprintActivity_ViewBinding(FootprintActivity target) {
    // Searches the whole window, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FootprintActivity_ViewBinding(final FootprintActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the expected class;
    // the description string names the field in that error.
    target.baiduMapView = Utils.findRequiredViewAsType(source, R.id.baidu_map_view, "field 'baiduMapView'", TextureMapView.class);
    // A view with both a field and a click method is found once, cast to its field type, kept for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before it re-enables, then
    // forwards the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_location, "field 'imgLocation' and method 'onViewClicked'");
    target.imgLocation = Utils.castView(view, R.id.img_location, "field 'imgLocation'", ImageView.class);
    imgLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textDistance = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'textDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onViewClicked'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    imgAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textSpeedLow = Utils.findRequiredViewAsType(source, R.id.text_speed_low, "field 'textSpeedLow'", TextView.class);
    target.textSpeedHigh = Utils.findRequiredViewAsType(source, R.id.text_speed_high, "field 'textSpeedHigh'", TextView.class);
    target.textSpeedValue = Utils.findRequiredViewAsType(source, R.id.text_speed_value, "field 'textSpeedValue'", TextView.class);
    target.textTimeValue = Utils.findRequiredViewAsType(source, R.id.text_time_value, "field 'textTimeValue'", TextView.class);
    target.clDetail = Utils.findRequiredViewAsType(source, R.id.cl_detail, "field 'clDetail'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.text_start_or_stop, "field 'textStartOrStop' and method 'onViewClicked'");
    target.textStartOrStop = Utils.castView(view, R.id.text_start_or_stop, "field 'textStartOrStop'", TextView.class);
    textStartOrStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    // line is bound without a type check, so any View class is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llActions = Utils.findRequiredViewAsType(source, R.id.ll_actions, "field 'llActions'", LinearLayout.class);
    target.guide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'guide'", FrameLayout.class);
    // text_add_post and text_create_picture bind only the click method, with no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.text_add_post, "method 'onViewClicked'");
    textAddPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_create_picture, "method 'onViewClicked'");
    textCreatePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FootprintActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first so the activity holds no views after unbinding.
    target.baiduMapView = null;
    target.imgBack = null;
    target.imgLocation = null;
    target.textDistance = null;
    target.imgAvatar = null;
    target.textDate = null;
    target.textName = null;
    target.textSpeedLow = null;
    target.textSpeedHigh = null;
    target.textSpeedValue = null;
    target.textTimeValue = null;
    target.clDetail = null;
    target.textStartOrStop = null;
    target.rootView = null;
    target.line = null;
    target.llActions = null;
    target.guide = null;

    // Listeners are then removed and the held views released, ending the link from each view back
    // to the target through its click listener.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgLocationView.setOnClickListener(null);
    imgLocationView = null;
    imgAvatarView.setOnClickListener(null);
    imgAvatarView = null;
    textStartOrStopView.setOnClickListener(null);
    textStartOrStopView = null;
    textAddPostView.setOnClickListener(null);
    textAddPostView = null;
    textCreatePictureView.setOnClickListener(null);
    textCreatePictureView = null;
  }
}
