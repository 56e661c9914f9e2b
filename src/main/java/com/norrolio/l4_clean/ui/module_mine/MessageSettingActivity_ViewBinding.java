/*
 * Connects the three Switch fields of MessageSettingActivity to the views with matching ids, and
 * clears them again on unbind.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
    // With no other root given, the switches are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view found is not a Switch.
    target.switchNewMsg = Utils.findRequiredViewAsType(source, R.id.switch_new_msg, "field 'switchNewMsg'", Switch.class);
    target.switchPrivateLetter = Utils.findRequiredViewAsType(source, R.id.switch_private_letter, "field 'switchPrivateLetter'", Switch.class);
    target.switchWeather = Utils.findRequiredViewAsType(source, R.id.switch_weather, "field 'switchWeather'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    // Unbinding twice throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchNewMsg = null;
    target.switchPrivateLetter = null;
    target.switchWeather = null;
  }
}
