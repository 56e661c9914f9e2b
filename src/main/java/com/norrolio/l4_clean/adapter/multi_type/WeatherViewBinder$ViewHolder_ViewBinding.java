/*
 * Generated ButterKnife binding that wires the five views of a weather row into its ViewHolder.
 * The constructor looks each view up by id in the inflated row and assigns it to the holder's
 * package-visible fields; unbind() nulls them again and can succeed only once per binding.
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

public class WeatherViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private WeatherViewBinder.ViewHolder target;

  @UiThread
  public WeatherViewBinder$ViewHolder_ViewBinding(WeatherViewBinder.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.imgWeather = Utils.findRequiredViewAsType(source, R.id.img_weather, "field 'imgWeather'", ImageView.class);
    target.textTodayInfo = Utils.findRequiredViewAsType(source, R.id.text_today_info, "field 'textTodayInfo'", TextView.class);
    target.textToday = Utils.findRequiredViewAsType(source, R.id.text_today, "field 'textToday'", TextView.class);
    target.textTomorrowInfo = Utils.findRequiredViewAsType(source, R.id.text_tomorrow_info, "field 'textTomorrowInfo'", TextView.class);
    target.textTomorrow = Utils.findRequiredViewAsType(source, R.id.text_tomorrow, "field 'textTomorrow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherViewBinder.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind() fail here rather than repeat
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgWeather = null;
    target.textTodayInfo = null;
    target.textToday = null;
    target.textTomorrowInfo = null;
    target.textTomorrow = null;
  }
}
