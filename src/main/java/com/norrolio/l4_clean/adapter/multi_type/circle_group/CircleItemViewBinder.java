/*
 * Renders a CircleItemBean row: a round-cropped avatar, the forum name, an update-count badge and
 * a ViewFlipper that cycles the titles of the bean's new posts. One binder serves every row and
 * owns one TextView reuse pool, so ticker lines handed back when a row is rebound can be reused
 * for the next row bound. The holder keeps the bean and is registered with ViewUtil, so a click
 * opens the bean's link through UrlDistributor.
 */
package com.norrolio.l4_clean.adapter.multi_type.circle_group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.CircleItemBean;
import com.norrolio.l4_clean.util.ViewReusePool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.drakeet.multitype.ItemViewBinder;

public class CircleItemViewBinder extends ItemViewBinder<CircleItemBean, CircleItemViewBinder.ViewHolder>
        implements View.OnClickListener {
    /**
     * Used by the pool to build ticker TextViews and to read their text colour.
     */
    private final Context context;

    public CircleItemViewBinder(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_item, parent, false);
        return new ViewHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CircleItemBean item) {
        holder.item = item;

        //头像
        Glide.with(holder.imgCover)
                .load(item.getIcon_tburl())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgCover);

        holder.textForumName.setText(item.getName());

        // This raw text is replaced by every branch of the count check below.
        holder.textCount.setText(item.getUpdate_count());

        // 轮播的子view的内容
        holder.viewFlipper.stopFlipping();

        // 先回收已经有的view
        for (int i = holder.viewFlipper.getChildCount() - 1; i >= 0; i--) {
            // Each TextView currently in the flipper is handed to the pool before new lines are
            // requested.
            textViewReusePool.recycle((TextView) holder.viewFlipper.getChildAt(i));
        }
        // 从view复用池里面获取view
        int length = ArraysUtil.length(item.getNew_content());
        // One TextView per new-content entry, in list order; with a length of 0 no lines are
        // added.
        for (int i = 0; i < length; i++) {
            TextView textView = textViewReusePool.getView();
            textView.setText(item.getNew_content().get(i).getTitle());
            holder.viewFlipper.addView(textView);
        }
        // Flipping was stopped before the children changed and restarts only once all lines are
        // added.
        holder.viewFlipper.startFlipping();

        // 消息数
        int count = 0;
        try {
            // A null or non-numeric count throws here and leaves count at 0.
            count = Integer.parseInt(item.getUpdate_count());
        } catch (Exception ignored) {
        }

        // Counts are capped for display: "150" shows "99+", "7" shows "7", and 0 (including
        // unparsable text) hides the badge; a negative value such as "-3" falls to the last branch
        // and shows as is.
        if (count > 99) {
            holder.textCount.setText("99+");
            ViewUtils.setVisibility(View.VISIBLE, holder.textCount);
        } else if (count == 0) {
            ViewUtils.setVisibility(View.GONE, holder.textCount);
            holder.textCount.setText(String.valueOf(count));
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.textCount);
            holder.textCount.setText(String.valueOf(count));
        }

        // Pairs with ViewUtil.getViewHolder in onClick, which reads this holder back from the
        // clicked row.
        ViewUtil.bindViewHolder(holder, holder.itemView);

        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);

        UrlDistributor.distribute(holder.item.getLink())
                .subscribe();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleItemBean item;
        @BindView(R.id.img_cover)
        ImageView imgCover;
        @BindView(R.id.text_forum_name)
        TextView textForumName;
        @BindView(R.id.view_flipper)
        ViewFlipper viewFlipper;
        @BindView(R.id.text_count)
        TextView textCount;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Animations and the 2000 ms flip interval are set once, when the holder is created,
            // and stay for every bean it later shows.
            viewFlipper.setInAnimation(itemView.getContext(), R.anim.in_bottomtop);
            viewFlipper.setOutAnimation(itemView.getContext(), R.anim.out_toptop);
            viewFlipper.setFlipInterval(2000);
        }
    }

    /**
     * 轮播文字的 view 复用池子
     */
    private final ViewReusePool<TextView> textViewReusePool = new ViewReusePool<TextView>() {

        // Builds a new ticker line that fills the flipper, uses the grey text colour at 14sp, and
        // is held to one line with an ellipsis at the end when the title is too long.
        @Override
        public TextView obtainView() {
            TextView textView = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);

            textView.setTextColor(context.getResources().getColor(R.color.textGreyColor));
            textView.setTextSize(14);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }
    };

}
