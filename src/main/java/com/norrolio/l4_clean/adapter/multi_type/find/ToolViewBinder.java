/*
 * Renders a tool's icon and name and reacts to taps in one of two modes chosen by editMode.
 * Outside edit mode, a tap hands the tool's link to UrlDistributor. In edit mode, a tap flips
 * item.isMine, rebinds that row so the checkbox shows the new value, then tells the optional
 * listener. The checkbox is visible only in edit mode and only reflects isMine, since taps land on
 * the whole row.
 */
package com.norrolio.l4_clean.adapter.multi_type.find;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.ToolBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 工具：普通模式点击打开工具链接；编辑模式显示是否为我的工具，点击切换
 */
public class ToolViewBinder extends ItemViewBinder<ToolBean, ToolViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Read only at bind time and at tap time, so rows already on screen keep their checkbox
     * visibility until they are rebound.
     */
    private boolean editMode;
    private OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {
        /**
         * item.isMine is already flipped.
         */
        void onCheckedChange(ToolBean item);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_tool, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ToolBean item) {
        holder.item = item;
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);

        holder.textName.setText(item.getName());
        Glide.with(holder.imgIcon).load(item.getIcon()).into(holder.imgIcon);
        // The checkbox is set even while hidden, so switching to edit mode and rebinding shows the
        // current state.
        holder.checkMine.setChecked(item.isMine);
        ViewUtils.setVisibility(editMode ? View.VISIBLE : View.GONE, holder.checkMine);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        if (!editMode) {
            // subscribe takes no observer, so nothing here reacts to the outcome.
            UrlDistributor.distribute(holder.item.getLink()).subscribe();
            return;
        }
        // Example: isMine false becomes true, notifyItemChanged rebinds the row and the checkbox
        // appears checked; the listener then sees true.
        holder.item.isMine = !holder.item.isMine;
        getAdapter().notifyItemChanged(getPosition(holder));
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(holder.item);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView textName;
        CheckBox checkMine;
        ToolBean item;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            textName = itemView.findViewById(R.id.text_name);
            checkMine = itemView.findViewById(R.id.check_mine);
        }
    }
}
