/*
 * Connects MineActivity's annotated fields and click handlers to the views of its layout. The
 * constructor finds each required view under a root view and stores it in the activity's field
 * where one exists. It keeps a private reference to each clickable view and installs a debouncing
 * listener that forwards to onViewClicked or onMenuClicked. unbind reverses all of this: it nulls
 * the activity's fields, detaches every listener and drops the references. Only one unbind call is
 * allowed per binding.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses a null value to detect a second call.
   */
  private MineActivity target;

  /**
   * These are kept only so unbind can detach the listeners. Four of these views route to
   * onViewClicked and the other ten route to onMenuClicked.
   */
  private View viewImgAvatar;
  private View viewLlGold;
  private View viewLlLevel;
  private View viewLlStatus;
  private View viewMenuWallet;
  private View viewMenuMall;
  private View viewMenuAccountMag;
  private View viewMenuHomepage;
  private View viewMenuCollection;
  private View viewMenuTopic;
  private View viewMenuPoints;
  private View viewMenuTask;
  private View viewMenuInvite;
  private View viewMenuSetting;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity window; this
    // means it has to run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the quoted description names
    // the field or method in that error. A layout missing any of these ids therefore fails at bind
    // time rather than at first use.
    target.viewSpring = Utils.findRequiredView(source, R.id.view_spring, "field 'viewSpring'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
    // A view that is both a field and a click target is looked up once, cast to the field's type
    // and stored in both places before it gets its listener. A failed cast also reports the
    // described field.
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onViewClicked'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    viewImgAvatar = view;
    // DebouncingOnClickListener drops a click that comes in quick succession after the previous
    // one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
    target.textSignature = Utils.findRequiredViewAsType(source, R.id.text_signature, "field 'textSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_gold, "field 'llGold' and method 'onViewClicked'");
    target.llGold = Utils.castView(view, R.id.ll_gold, "field 'llGold'", LinearLayout.class);
    viewLlGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_level, "field 'llLevel' and method 'onViewClicked'");
    target.llLevel = Utils.castView(view, R.id.ll_level, "field 'llLevel'", LinearLayout.class);
    viewLlLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_status, "field 'llStatus' and method 'onViewClicked'");
    target.llStatus = Utils.castView(view, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    viewLlStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The wallet and mall entries are fields as well as click targets because MineActivity changes
    // their visibility from the config.
    view = Utils.findRequiredView(source, R.id.menu_wallet, "field 'mMenuWallet' and method 'onMenuClicked'");
    target.mMenuWallet = Utils.castView(view, R.id.menu_wallet, "field 'mMenuWallet'", TextView.class);
    viewMenuWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_mall, "field 'mMenuMall' and method 'onMenuClicked'");
    target.mMenuMall = Utils.castView(view, R.id.menu_mall, "field 'mMenuMall'", TextView.class);
    viewMenuMall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    // From here on the views have no field in the activity, so only the private reference is kept,
    // for use by unbind.
    view = Utils.findRequiredView(source, R.id.menu_account_mag, "method 'onMenuClicked'");
    viewMenuAccountMag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_homepage, "method 'onMenuClicked'");
    viewMenuHomepage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_collection, "method 'onMenuClicked'");
    viewMenuCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_topic, "method 'onMenuClicked'");
    viewMenuTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_points, "method 'onMenuClicked'");
    viewMenuPoints = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_task, "method 'onMenuClicked'");
    viewMenuTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_invite, "method 'onMenuClicked'");
    viewMenuInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'onMenuClicked'");
    viewMenuSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and then cleared before any other work, so any later call
    // finds null and throws IllegalStateException.
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads any of these eleven fields gets null, so unbind has to
    // follow the last use of the views.
    target.viewSpring = null;
    target.refreshLayout = null;
    target.imgAvatar = null;
    target.textName = null;
    target.imgLevel = null;
    target.textSignature = null;
    target.llGold = null;
    target.llLevel = null;
    target.llStatus = null;
    target.mMenuWallet = null;
    target.mMenuMall = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // listeners that point back to the activity.
    viewImgAvatar.setOnClickListener(null);
    viewImgAvatar = null;
    viewLlGold.setOnClickListener(null);
    viewLlGold = null;
    viewLlLevel.setOnClickListener(null);
    viewLlLevel = null;
    viewLlStatus.setOnClickListener(null);
    viewLlStatus = null;
    viewMenuWallet.setOnClickListener(null);
    viewMenuWallet = null;
    viewMenuMall.setOnClickListener(null);
    viewMenuMall = null;
    viewMenuAccountMag.setOnClickListener(null);
    viewMenuAccountMag = null;
    viewMenuHomepage.setOnClickListener(null);
    viewMenuHomepage = null;
    viewMenuCollection.setOnClickListener(null);
    viewMenuCollection = null;
    viewMenuTopic.setOnClickListener(null);
    viewMenuTopic = null;
    viewMenuPoints.setOnClickListener(null);
    viewMenuPoints = null;
    viewMenuTask.setOnClickListener(null);
    viewMenuTask = null;
    viewMenuInvite.setOnClickListener(null);
    viewMenuInvite = null;
    viewMenuSetting.setOnClickListener(null);
    viewMenuSetting = null;
  }
}
