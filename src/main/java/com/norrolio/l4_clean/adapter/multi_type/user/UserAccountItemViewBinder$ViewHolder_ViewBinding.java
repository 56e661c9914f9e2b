/*
 * Connects a UserAccountItemViewBinder.ViewHolder to its row view. The constructor looks up five
 * child views by id, checks that each is of the expected widget type, and stores them in the
 * holder's fields. unbind nulls those fields and forgets the holder. ButterKnife.bind in the
 * holder's constructor creates this binding, so a holder's fields are set before onBindViewHolder
 * reads them.
 */
package com.norrolio.l4_clean.adapter.multi_type.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class UserAccountItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private UserAccountItemViewBinder.ViewHolder target;

    @UiThread
    public UserAccountItemViewBinder$ViewHolder_ViewBinding(UserAccountItemViewBinder.ViewHolder target, View source) {
        this.target = target;


        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textMainAccount = Utils.findRequiredViewAsType(source, R.id.text_main_account, "field 'textMainAccount'", TextView.class);
        target.imgChecked = Utils.findRequiredViewAsType(source, R.id.img_checked, "field 'imgChecked'", ImageView.class);
        target.textUnchecked = Utils.findRequiredViewAsType(source, R.id.text_unchecked, "field 'textUnchecked'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserAccountItemViewBinder.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgAvatar = null;
        target.textName = null;
        target.textMainAccount = null;
        target.imgChecked = null;
        target.textUnchecked = null;
    }
}
