/*
 * Shows a header row for a ToolsTitle item whose image button opens the ARouter route
 * "/dh/allTools". ToolsTitle holds no fields, so nothing is bound per item, and the click handler
 * is wired once, when the holder is created.
 */
package com.norrolio.l4_clean.adapter.multi_type.find;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l4_clean.R;

import me.drakeet.multitype.ItemViewBinder;

public class ToolsTitleViewBinder extends ItemViewBinder<ToolsTitle, ToolsTitleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tools_title, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ToolsTitle toolsTitle) {


    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMore;

        ViewHolder(View itemView) {
            super(itemView);
            // The listener depends on no item, so it is set here rather than in onBindViewHolder
            // and stays unchanged across recycling. Navigation uses the context from
            // ActivityHelper.getContext(), not the row's own context.
            imgMore = itemView.findViewById(R.id.img_more);

            imgMore.setOnClickListener(v -> ARouter.getInstance().build("/dh/allTools")
                    .navigation(ActivityHelper.getContext()));

        }

    }
}
