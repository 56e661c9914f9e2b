/*
 * Binds an ExpandItem to a row whose root view is a CheckBox: the checked state is restored on
 * bind, and when the user toggles it the new state is stored on the item and passed to
 * ForumAction.onExpandChanged.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrolio.l4_clean.R;

import me.drakeet.multitype.ItemViewBinder;

public class ExpandItemViewBinder extends ItemViewBinder<ExpandItem, ExpandItemViewBinder.ViewHolder>
        implements CompoundButton.OnCheckedChangeListener {

    private final ForumAction action;

    public ExpandItemViewBinder(ForumAction action) {
        this.action = action;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_expand_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ExpandItem item) {
        holder.item = item;
        // The listener is removed while the stored state is applied, so binding does not report a
        // change to the action; it is attached again right after.
        holder.expandBtn.setOnCheckedChangeListener(null);
        holder.expandBtn.setChecked(item.isExpanded);
        holder.expandBtn.setOnCheckedChangeListener(this);
        // One binder listens for every row, so the tag tells it which holder and item were
        // toggled.
        holder.expandBtn.setTag(R.id.tag_view_holder, holder);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final ViewHolder holder = (ViewHolder) compoundButton.getTag(R.id.tag_view_holder);
        holder.item.isExpanded = isChecked;
        action.onExpandChanged(isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox expandBtn;
        ExpandItem item;

        ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be the CheckBox, or this cast fails.
            expandBtn = (CheckBox) itemView;
        }
    }
}
