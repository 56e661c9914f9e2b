/*
 * Shows an editable title plus one radio button per thread type, and writes every edit straight
 * back into the bound PostTitle and its TypesBean objects, so the list items themselves hold the
 * form state. onCreateViewHolder attaches the caller's focus listener and one TextWatcher per
 * holder. onBindViewHolder points the holder at its current item and rebuilds the type buttons.
 * The type group is shown only when item.info has a non-empty type list.
 */
package com.norrolio.l4_clean.adapter.multi_type.add_post;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The title of a new thread and, once the forum's info is loaded, its thread types to choose one
 * of (TypesBean.isChecked).
 */
public class PostTitleViewBinder extends ItemViewBinder<PostTitle, PostTitleViewBinder.ViewHolder> {

    /**
     * Passed to every title field, so the caller learns when any title gains or loses focus.
     */
    private final View.OnFocusChangeListener onFocusChangeListener;

    public PostTitleViewBinder(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_post_title, parent, false));
        holder.editTitle.setOnFocusChangeListener(onFocusChangeListener);
        holder.editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher outlives any one item and writes into whichever item the holder is
                // bound to now; item is null only before the first bind.
                if (holder.item != null) {
                    holder.item.title = s.toString();
                }
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PostTitle item) {
        // This must come before setText, because setText fires the watcher; it then writes the
        // same title into this item rather than into the item the holder showed before.
        holder.item = item;
        holder.editTitle.setText(item.title);

        // Buttons are rebuilt on each bind, so clearing first keeps a recycled holder from
        // stacking the previous item's types.
        holder.groupTypes.removeAllViews();
        List<AddColumnInfoBean.TypesBean> types = item.info == null ? null : item.info.getTypes();
        ViewUtils.setVisibility(ArraysUtil.isEmpty(types) ? View.GONE : View.VISIBLE, holder.groupTypes);
        if (types != null) {
            for (AddColumnInfoBean.TypesBean type : types) {
                RadioButton radio = new RadioButton(holder.itemView.getContext());
                radio.setText(type.getName());
                radio.setChecked(type.isChecked);
                // When another button is chosen, the group unchecks the old one, which fires this
                // listener with false, so the beans follow the single selection.
                radio.setOnCheckedChangeListener((button, isChecked) -> type.isChecked = isChecked);
                holder.groupTypes.addView(radio);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final EditText editTitle;
        final RadioGroup groupTypes;
        PostTitle item;

        ViewHolder(View itemView) {
            super(itemView);
            editTitle = itemView.findViewById(R.id.edit_title);
            groupTypes = itemView.findViewById(R.id.group_types);
        }
    }
}
