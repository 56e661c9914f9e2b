/*
 * Binds CircleFragment's view fields from the inflated layout and wires the avatar click and both
 * tab check listeners back to the fragment's handlers. The constructor looks each view up by id.
 * For views that get a listener, it also keeps the view in a field so that unbind can detach the
 * listener later. unbind may run only once: it clears the target, nulls every bound field and
 * removes the three listeners, and a second call throws.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CircleFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private CircleFragment target;

    /**
     * Kept only so that unbind can remove the listeners set on these views.
     */
    private View imgAvatarView;
    private View radioTab0View;
    private View radioTab1View;

    @UiThread
    public CircleFragment_ViewBinding(final CircleFragment target, View source) {
        this.target = target;

        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        // Throws if the layout lacks this id, using the description text in the message. The view
        // is looked up once and then used both as the field value and as the click source.
        View view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClick'");
        target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        imgAvatarView = view;
        // The debouncing listener filters out rapid repeat clicks before passing a click on to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.radio_tab_0, "field 'radioTab0' and method 'onViewCheckedChanged'");
        target.radioTab0 = Utils.castView(view, R.id.radio_tab_0, "field 'radioTab0'", MyRadioButton.class);
        radioTab0View = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onViewCheckedChanged(p0, p1);
          }
        });
        view = Utils.findRequiredView(source, R.id.radio_tab_1, "field 'radioTab1' and method 'onViewCheckedChanged'");
        target.radioTab1 = Utils.castView(view, R.id.radio_tab_1, "field 'radioTab1'", MyRadioButton.class);
        radioTab1View = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onViewCheckedChanged(p0, p1);
          }
        });
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
        target.imgProgress = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imgProgress'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled so that a repeated call hits the check above.
        this.target = null;

        target.imgBg = null;
        target.imgAvatar = null;
        target.textName = null;
        target.imgLevel = null;
        target.radioTab0 = null;
        target.radioTab1 = null;
        target.appbar = null;
        target.viewPager = null;
        target.refreshLayout = null;
        target.imgProgress = null;

        // Listeners are detached so the views stop calling into the fragment after unbind.
        imgAvatarView.setOnClickListener(null);
        imgAvatarView = null;
        ((CompoundButton) radioTab0View).setOnCheckedChangeListener(null);
        radioTab0View = null;
        ((CompoundButton) radioTab1View).setOnCheckedChangeListener(null);
        radioTab1View = null;
    }
}
