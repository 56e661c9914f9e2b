/*
 * Connects a CirclePostViewBinder.ViewHolder to the views of its inflated post layout. The
 * constructor looks up each child view by id in the given root and assigns it to the matching
 * holder field; ButterKnife's required lookup fails when a view is absent or of the wrong class.
 * unbind reverses this by dropping every reference, and it may run only once per binding.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolio.l4_clean.R;

public class CirclePostViewBinder$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets it to null, which is how a second unbind call is detected.
     */
    private CirclePostViewBinder.ViewHolder target;

    @UiThread
    public CirclePostViewBinder$ViewHolder_ViewBinding(CirclePostViewBinder.ViewHolder target, View source) {
        this.target = target;

        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
        target.gridPictures = Utils.findRequiredViewAsType(source, R.id.grid_pictures, "field 'gridPictures'", RecyclerView.class);
        target.textShare = Utils.findRequiredViewAsType(source, R.id.text_share, "field 'textShare'", TextView.class);
        target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", TextView.class);
        target.textZan = Utils.findRequiredViewAsType(source, R.id.text_zan, "field 'textZan'", TextView.class);
        target.textPraiseNum = Utils.findRequiredViewAsType(source, R.id.text_praise_num, "field 'textPraiseNum'", TextView.class);
        target.llPraise = Utils.findRequiredViewAsType(source, R.id.ll_praise, "field 'llPraise'", LinearLayout.class);
        target.textComment0 = Utils.findRequiredViewAsType(source, R.id.text_comment_0, "field 'textComment0'", TextView.class);
        target.textComment1 = Utils.findRequiredViewAsType(source, R.id.text_comment_1, "field 'textComment1'", TextView.class);
        target.textComment2 = Utils.findRequiredViewAsType(source, R.id.text_comment_2, "field 'textComment2'", TextView.class);
        target.textComment3 = Utils.findRequiredViewAsType(source, R.id.text_comment_3, "field 'textComment3'", TextView.class);
        target.textComment4 = Utils.findRequiredViewAsType(source, R.id.text_comment_4, "field 'textComment4'", TextView.class);
        target.textCommentMore = Utils.findRequiredViewAsType(source, R.id.text_comment_more, "field 'textCommentMore'", TextView.class);
        target.listComments = Utils.findRequiredViewAsType(source, R.id.list_comments, "field 'listComments'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CirclePostViewBinder.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are touched, so any later unbind hits the check above and
        // throws instead of running twice.
        this.target = null;

        // Nulling each field means the holder no longer keeps these views reachable after
        // unbinding.
        target.imgAvatar = null;
        target.textName = null;
        target.textTime = null;
        target.textContent = null;
        target.gridPictures = null;
        target.textShare = null;
        target.textComment = null;
        target.textZan = null;
        target.textPraiseNum = null;
        target.llPraise = null;
        target.textComment0 = null;
        target.textComment1 = null;
        target.textComment2 = null;
        target.textComment3 = null;
        target.textComment4 = null;
        target.textCommentMore = null;
        target.listComments = null;
    }
}
