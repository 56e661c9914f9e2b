/*
 * Renders a WeatherBean as one MultiType list row showing today's icon, temperature, city and
 * conditions plus tomorrow's temperature and conditions. Binding stores the bean on the holder and
 * hands the holder to ViewUtil, so the single click handler can get it back and route the bean's
 * link through UrlDistributor.
 */
package com.norrolio.l4_clean.adapter.multi_type;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.WeatherBean;
import com.bumptech.glide.Glide;

import me.drakeet.multitype.ItemViewBinder;

public class WeatherViewBinder extends ItemViewBinder<WeatherBean, WeatherViewBinder.ViewHolder>
        implements View.OnClickListener {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_weather, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WeatherBean item) {
        // Kept on the holder because onClick receives only the View and reads the link from this
        // bean.
        holder.item = item;

        WeatherBean.WeatherData today = item.getToday();
        WeatherBean.WeatherData tomorrow = item.getTomorrow();

        Glide.with(holder.imgWeather)
                .load(today.getIcon())
                .into(holder.imgWeather);

        // Temperature and city are joined by one space, e.g. temperature "18" and city "Kunming"
        // give "18 Kunming".
        holder.textTodayInfo.setText(today.getTemperature() + " " + today.getCurrentCity());
        holder.textToday.setText(today.getWeather());
        holder.textTomorrowInfo.setText(tomorrow.getTemperature());
        holder.textTomorrow.setText(tomorrow.getWeather());

        // This binder instance is the click listener for every row; the holder registered here is
        // what onClick reads back through ViewUtil.getViewHolder.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);

        // The stream returned for the link is subscribed with no callbacks, so its results and
        // errors are not handled here.
        UrlDistributor.distribute(holder.item.getLink())
                .subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_weather)
        ImageView imgWeather;
        @BindView(R.id.text_today_info)
        TextView textTodayInfo;
        @BindView(R.id.text_today)
        TextView textToday;
        @BindView(R.id.text_tomorrow_info)
        TextView textTomorrowInfo;
        @BindView(R.id.text_tomorrow)
        TextView textTomorrow;
        WeatherBean item;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // WeatherViewBinder$ViewHolder_ViewBinding, which throws if any of the five ids is
            // missing from item_weather.
            ButterKnife.bind(this, itemView);
        }
    }
}
