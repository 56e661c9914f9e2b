/*
 * Shows a notification's text and its send time as a span relative to now; rows are display-only,
 * with no tap handling, so the holder keeps no reference to the bean.
 */
package com.norrolio.l4_clean.adapter.multi_type.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.utils.TimeUtils;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.NotifyBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A system notification: its text and when it was sent.
 */
public class NotifyViewBinder extends ItemViewBinder<NotifyBean, NotifyViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_notify, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NotifyBean item) {
        holder.textContent.setText(item.getContent());
        // create_time is multiplied by 1000, treating the stored value as seconds and passing
        // milliseconds to the formatter.
        holder.textTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.getCreate_time() * 1000));
    }

    /**
     * Views are injected by ButterKnife from the two annotated ids when the holder is built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_content)
        TextView textContent;
        @BindView(R.id.text_time)
        TextView textTime;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
