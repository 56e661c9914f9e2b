/*
 * Renders an add-account row in a MultiType list. The row is inflated from item_add_account and
 * carries no bound data. Its only behaviour is the click handler the holder installs once when it
 * is created, which opens the login-with-id route with addSubAccount set to true.
 */
package com.norrolio.l4_clean.adapter.multi_type.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l4_clean.R;

import me.drakeet.multitype.ItemViewBinder;

public class AddAccountViewBinder extends ItemViewBinder<AddAccount,AddAccountViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_add_account, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Nothing to bind: AddAccount has no fields, and the click listener already lives on the
     * holder.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddAccount item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> ARouter.getInstance().build("/dh/loginWithId")
                    .withBoolean("addSubAccount",true)
                    .navigation(ActivityHelper.getContext()));
        }
    }
}
