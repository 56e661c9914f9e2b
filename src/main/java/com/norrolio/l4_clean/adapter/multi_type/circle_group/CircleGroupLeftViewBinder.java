/*
 * Binds the left-hand list of circle groups as checkable text rows and reports when the user picks
 * a different group. Binding mirrors each bean's isChecked flag into its row and remembers the
 * last bound checked bean; a click forwards a bean to the listener only when it differs from the
 * remembered one. This class never writes isChecked, so the listener must update the beans and
 * refresh the list for the check mark to move.
 */
package com.norrolio.l4_clean.adapter.multi_type.circle_group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.CircleGroupChildBean;

import me.drakeet.multitype.ItemViewBinder;

public class CircleGroupLeftViewBinder extends ItemViewBinder<CircleGroupChildBean, CircleGroupLeftViewBinder.ViewHolder>
        implements View.OnClickListener {

    private final OnCheckedChangeListener listener;
    /**
     * Compared by reference in onClick, so two equal but distinct bean objects count as different.
     */
    private CircleGroupChildBean checkedItem;

    public CircleGroupLeftViewBinder(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_group_left, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CircleGroupChildBean item) {
        holder.item = item;

        holder.text.setChecked(item.isChecked);
        holder.text.setText(item.getName());

        // 记录选中的item
        if (item.isChecked) checkedItem = item;

        // The holder is stored as a tag so onClick can get back the bean of the clicked row.
        holder.itemView.setTag(R.id.tag_view_holder, holder);
        holder.itemView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored and checkedItem is left unchanged.
        if (listener != null) {
            ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_view_holder);
            CircleGroupChildBean clickedItem = holder.item;
            // 防止处理重复点击
            if (clickedItem != checkedItem) {
                // Updated before notifying, so a second click on the same row right after counts
                // as a repeat and is dropped.
                checkedItem = clickedItem;
                listener.onItemCheckedChange(v, clickedItem);
            }
        }
    }

    /**
     * 选中事件监听器
     */
    public interface OnCheckedChangeListener {
        void onItemCheckedChange(View v, CircleGroupChildBean item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView text;
        CircleGroupChildBean item;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

}
