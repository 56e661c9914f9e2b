/*
 * Renders one post per list row: author avatar and name, time, rich-text body, a picture grid, the
 * praise avatars with a count, up to five comment lines, and a praise button. onBindViewHolder
 * fills a holder from a CirclePostBean and stores the post on it; clicks return through onClick,
 * which reads the holder from the view tag and, for the praise button, calls zan. zan sends an add
 * or cancel request, flips the post's flag on success and asks the adapter to redraw that row.
 * Praise avatar ImageViews are pooled across every row of this binder.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.BaseView;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CirclePostBean;
import com.norrolio.l4_clean.model.bean.ImageBean;
import com.norrolio.l4_clean.support.rich_text.MyImageFixCallback;
import com.norrolio.l4_clean.util.NineGridViewHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.LinkFixCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class CirclePostViewBinder extends ItemViewBinder<CirclePostBean, CirclePostViewBinder.ViewHolder> implements View.OnClickListener {
    /**
     * A single callback instance is reused for every post body, built with 16dp converted to
     * pixels.
     */
    private final ImageFixCallback imageFixCallback = new MyImageFixCallback(SizeUtils.dp2px(16));
    private final NineGridViewHelper<ImageBean> nineGridViewHelper;
    /**
     * Pool of avatar views taken out of praise rows: each bind adds the row's old avatars and
     * obtainPraiseView drains it, and since it is shared by all rows a view removed from one row
     * can reappear in another.
     */
    private final List<View> praiseView = new ArrayList<>();
    /**
     * Read once when the binder is built; linkFixCallback applies it to every link in bodies and
     * comments and also drops the underline.
     */
    private final int linkColor = Arad.app.getResources().getColor(R.color.colorPrimary);
    private final LinkFixCallback linkFixCallback = holder -> {
        holder.setColor(linkColor);
        holder.setUnderLine(false);
    };

    private final BaseView baseView;

    public CirclePostViewBinder(Context context, BaseView baseView) {
        this.baseView = baseView;
        // Each grid cell loads the image's getTburl() with Glide using the construction context,
        // with at most nine pictures.
        nineGridViewHelper = new NineGridViewHelper.Builder<ImageBean>(context, (imageView, data) -> {
            Glide.with(context).load(data.getTburl()).into(imageView);
        }).setMaxCount(9)
                .setSinglePictureMaxSize(SizeUtils.dp2px(200))
                .setMode(2)
                .setSinglePictureRatio(-1)
                .create();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_post, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CirclePostBean item) {
        // Stored so click handling knows which post this row shows at click time.
        holder.item = item;
        Context context = holder.itemView.getContext();

        final User user = item.getUser();
        Glide.with(holder.imgAvatar)
                .load(user.getHead())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAvatar);
        holder.textName.setText(user.getName());
        //时间
        holder.textTime.setText(item.getCreate_time_str());
        //内容
        if (TextUtils.isEmpty(item.getContent())) {
            // TextUtils.isEmpty treats null and empty alike, so either hides the body view instead
            // of rendering an empty block.
            ViewUtils.setVisibility(View.GONE, holder.textContent);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.textContent);
            RichText.fromHtml(item.getContent())
                    .fix(imageFixCallback)
                    .linkFix(linkFixCallback)
                    .clickable(false)
                    .into(holder.textContent);
        }
        //图片
        holder.gridPictures.setNestedScrollingEnabled(false);
        // Nested scrolling on the grid is turned off just above so it does not take scroll
        // gestures inside the list; the helper then fills it with this post's pictures.
        nineGridViewHelper.showPicturesInto(holder.gridPictures, item.getPics_arr());
        //点赞
        holder.textZan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(item.isIs_applaud() ? R.drawable.icon_btn_zan_f : R.drawable.icon_zan_n),
                null, null, null);
        //点赞头像
        int praise_len = ArraysUtil.length(item.getApplauds());
        // Both branches strip every child of llPraise except the count text and pool them, so a
        // recycled row never keeps the previous post's avatars.
        if (praise_len == 0) {
            ViewUtils.setVisibility(View.GONE, holder.llPraise);
            praiseView.addAll(clearChildren(holder.llPraise, R.id.text_praise_num));
        } else {
            // Shows the post's total praise count, not the number of avatars drawn.
            holder.textPraiseNum.setText(String.format(Locale.CHINA, "%d赞", item.getApplaud_count()));
            ViewUtils.setVisibility(View.VISIBLE, holder.llPraise);
            praiseView.addAll(clearChildren(holder.llPraise, R.id.text_praise_num));
            // Walks the applauders backwards and inserts each at index 0, so they end in list
            // order ahead of the count text: for [A, B], B goes in first giving [B, count], then A
            // giving [A, B, count].
            for (int i = praise_len - 1; i >= 0; i--) {
                ImageView imageView = obtainPraiseView(holder.itemView.getContext());
                holder.llPraise.addView(imageView, 0);
                // Margin is set on every insert, since a pooled view may come from another row.
                ViewUtil.resetMargin(imageView, 0, 0, SizeUtils.dp2px(8));
                Glide.with(imageView)
                        .load(item.getApplauds().get(i).getHead())
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            }
        }
        //评论
        int comment_len = ArraysUtil.length(item.getComment_list());
        if (comment_len == 0) {
            ViewUtils.setVisibility(View.GONE, holder.listComments);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.listComments);
            // The see-all line appears only when the post's has-more flag is set and shows the
            // total comment count.
            if (item.isHas_more_comment()) {
                ViewUtils.setVisibility(View.VISIBLE, holder.textCommentMore);
                holder.textCommentMore.setText(String.format(Locale.CHINA,
                        "查看全部%d条评论", item.getComment_total_count()));
            } else {
                ViewUtils.setVisibility(View.GONE, holder.textCommentMore);
            }

            // min slots get text and the loop runs to max so leftover slots are hidden. With five
            // slots and three comments: min 3, max 5, slots 0 to 2 filled, 3 and 4 hidden. With
            // seven comments: min 5, max 7, all five slots filled, and indexes 5 and 6 match
            // neither branch, so comments past the fifth are not shown.
            final int min = Math.min(holder.textComments.length, comment_len);
            final int max = Math.max(holder.textComments.length, comment_len);
            for (int i = 0; i < max; i++) {
                if (i < min) {
                    ViewUtils.setVisibility(View.VISIBLE, holder.textComments[i]);
                    final String html = createCommentHtml(item.getComment_list().get(i));
                    RichText.fromHtml(html)
                            .clickable(false)
                            .linkFix(linkFixCallback)
                            .into(holder.textComments[i]);
                } else if (i < holder.textComments.length) {
                    ViewUtils.setVisibility(View.GONE, holder.textComments[i]);
                }
            }
        }

        // Listener and holder are attached again on every bind; onClick reads the holder back from
        // tag_view_holder on the clicked view.
        ViewUtil.bindClickListener(this, holder.textZan, holder.textComment, holder.textShare, holder.itemView);
        ViewUtil.bindViewHolder(holder, holder.textZan, holder.textComment, holder.textShare, holder.itemView);
    }

    /**
     * Builds a comment line as HTML: a link to the commenter, an optional reply link to the
     * replied user, a colon, then the text. Every value goes through htmlEncode so names or text
     * cannot add markup, and String.valueOf turns a null field into the text null. Links are
     * colored by linkFixCallback, but onBindViewHolder renders them unclickable.
     */
    private String createCommentHtml(CirclePostBean.CommentListBean commentListBean) {
        StringBuilder builder = new StringBuilder();
        builder.append("<a href=\"")
                .append("dazhongluntan://userHome?user_id=")
                .append(TextUtils.htmlEncode(String.valueOf(commentListBean.getUser_id())))
                .append("\">")
                .append(TextUtils.htmlEncode(String.valueOf(commentListBean.getName())))
                .append("</a>");
        if (commentListBean.isIs_reply()) {
            builder.append("回复")
                    .append("<a href=\"")
                    .append("dazhongluntan://userHome?user_id=")
                    .append(TextUtils.htmlEncode(String.valueOf(commentListBean.getReply_id())))
                    .append("\">")
                    .append(TextUtils.htmlEncode(String.valueOf(commentListBean.getReply_name())))
                    .append("</a>");
        }
        builder.append(":")
                .append(TextUtils.htmlEncode(String.valueOf(commentListBean.getContent())));

        return builder.toString();
    }

    /**
     * Removes every child whose id is not in ignoreIds and returns the removed views in their
     * former order; with no ids given, every child is removed.
     */
    private List<View> clearChildren(ViewGroup viewGroup, int... ignoreIds) {
        final List<View> removedChildren = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            boolean ignore = false;
            for (int ignoreId : ignoreIds) {
                if (ignoreId == view.getId()) {
                    ignore = true;
                    break;
                }
            }
            if (!ignore) {
                viewGroup.removeView(view);
                removedChildren.add(view);
                // 由于上面的removeView使View数量减1，考虑被移除的View的view本来是在viewGroup索引值为1，
                // 后面有view2，那么view2就回到了索引1的位置上，后面有view3的话view3就到了索引2的位置上
                // 在当前循环中，i=i+1=2了，view2就被跳过了
                i--;    // i可能为-1，但这并无大碍，下一次循环时i变为0
            }
        }
        return removedChildren;
    }

    /**
     * Hands out a 30dp square ImageView: the first pooled view, resized because its old size is
     * unknown, or a new one when the pool is empty.
     */
    private ImageView obtainPraiseView(Context context) {
        final int size = SizeUtils.dp2px(30);
        ImageView imageView;
        if (praiseView.isEmpty()) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        } else {
            imageView = (ImageView) praiseView.remove(0);
            ViewUtil.resetSize(imageView, size, size);
        }
        return imageView;
    }

    @Override
    public void onClick(View view) {
        // Only the praise button acts on the holder; any other bound view falls to default and
        // does nothing.
        final ViewHolder viewHolder = ((ViewHolder) view.getTag(R.id.tag_view_holder));
        switch (view.getId()) {
            case R.id.text_zan:
                zan(viewHolder);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a cancel request when the post is already praised, else an add request, and shows
     * progress until either callback hides it.
     */
    private void zan(ViewHolder holder) {
        // The holder may be rebound to another post before the answer: the praised post is kept.
        final CirclePostBean item = holder.item;
        baseView.showProgress();

        final Observable<JsonObject> zanObservable;
        if (holder.item.isIs_applaud()) {
            zanObservable = API.getInstance(L4ApiService.class)
                    .contentCancelApplaud(holder.item.getId());
        } else {
            zanObservable = API.getInstance(L4ApiService.class)
                    .contentAddApplaud(holder.item.getId());
        }

        //注意 holder 若 adapter 中元素发生了变化则 holder 所代表的元素可能已经发生变化
        zanObservable.compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // The flag flips only after a successful answer; on error the post stays
                        // as it was.
                        item.setIs_applaud(!item.isIs_applaud());
                        // indexOf finds the post by equality in the adapter's current list, which
                        // may no longer match the holder's position.
                        int position = getAdapter().getItems().indexOf(item);
                        // -1 means the post is no longer in the list, so there is no row to
                        // refresh.
                        if (position != -1) {
                            getAdapter().notifyItemChanged(position);
                        }
                        baseView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showErrorMsg(e);
                        baseView.hideProgress();
                    }
                });
    }

    /**
     * Views of one post row plus the post last bound to it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_avatar)
        ImageView imgAvatar;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.text_content)
        TextView textContent;
        @BindView(R.id.grid_pictures)
        RecyclerView gridPictures;
        @BindView(R.id.text_share)
        TextView textShare;
        @BindView(R.id.text_comment)
        TextView textComment;
        @BindView(R.id.text_zan)
        TextView textZan;
        @BindView(R.id.text_praise_num)
        TextView textPraiseNum;
        @BindView(R.id.ll_praise)
        LinearLayout llPraise;
        @BindView(R.id.text_comment_0)
        TextView textComment0;
        @BindView(R.id.text_comment_1)
        TextView textComment1;
        @BindView(R.id.text_comment_2)
        TextView textComment2;
        @BindView(R.id.text_comment_3)
        TextView textComment3;
        @BindView(R.id.text_comment_4)
        TextView textComment4;
        @BindView(R.id.text_comment_more)
        TextView textCommentMore;
        @BindView(R.id.list_comments)
        LinearLayout listComments;

        /**
         * Gives indexed access to the five comment slots; its length caps how many comments a row
         * shows.
         */
        final TextView[] textComments = new TextView[5];
        CirclePostBean item;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding runs before the array is filled, so the array holds the looked-up views
            // rather than nulls.
            ButterKnife.bind(this, itemView);
            textComments[0] = textComment0;
            textComments[1] = textComment1;
            textComments[2] = textComment2;
            textComments[3] = textComment3;
            textComments[4] = textComment4;
        }


    }
}
