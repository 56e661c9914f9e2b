/*
 * Shows a post row as rich text built from the post's HTML title and routes the post's link when
 * the row is tapped. The HTML is rendered only when a holder receives a different PostBean
 * instance, while the click wiring is renewed on every bind. The click handler reads the bound
 * post back through the holder tag.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.norrolio.l4_clean.support.rich_text.MyImageFixCallback;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import me.drakeet.multitype.ItemViewBinder;

public class TopPostViewBinder extends ItemViewBinder<PostBean, TopPostViewBinder.ViewHolder>
        implements View.OnClickListener {

    /**
     * Image fixing uses a size of 20dp converted to pixels, shared by all rows.
     */
    private ImageFixCallback imageFixCallback = new MyImageFixCallback(SizeUtils.dp2px(20));

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_top_post, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PostBean item) {
        // The test compares instances, so a new PostBean with the same title is still rendered
        // again, while rebinding the same object skips rendering.
        if (holder.item != item) {
            holder.item = item;
            RichText.fromHtml(item.getTitle())
                    .fix(imageFixCallback)
                    .clickable(false)
                    .into(holder.htmlContent);
        }
        holder.itemView.setTag(R.id.tag_view_holder, holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_view_holder);

        // subscribe() is called with no observer, so nothing here handles the routing result.
        UrlDistributor.distribute(holder.item.getLink())
                .subscribe();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        PostBean item;

        @BindView(R.id.html_content)
        TextView htmlContent;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            htmlContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
