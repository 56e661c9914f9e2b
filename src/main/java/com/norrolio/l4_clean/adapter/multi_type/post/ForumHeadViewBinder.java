/*
 * Renders the header row of a forum post list from one ForumInfo and turns taps on it into filter
 * changes reported to a ForumAction. onCreateViewHolder inflates the header and keeps the
 * inflater. onBindViewHolder fills the cover, the counters, the follow toggle and one radio button
 * per thread type, then tags each interactive view with its holder, so this one binder serves as
 * the click and checked-change listener for every row. The thread type and essence choices are
 * stored on the ForumInfo, so a rebind restores them. On success, the follow toggle flips the
 * stored flag and asks the adapter to rebind the row.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l3_common.util.ProgressUtil;
import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class ForumHeadViewBinder extends ItemViewBinder<ForumInfo, ForumHeadViewBinder.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Gson needs this captured generic type to read the thread types as a LinkedHashMap, which
     * iterates in the order the JSON lists them; that order becomes the order of the radio
     * buttons.
     */
    private Type typeOfThreadTypes = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();

    @NonNull
    private ForumAction action;
    /**
     * Set in onCreateViewHolder and read by bindThreadType to inflate radio buttons, so this
     * binder must have created a holder before any row is bound.
     */
    private LayoutInflater inflater;
    /**
     * When null, tapping the header does not open the forum detail screen.
     */
    private String circleId;


    public ForumHeadViewBinder(@NonNull ForumAction action, String circleId) {
        this.action = action;
        this.circleId = circleId;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        this.inflater = inflater;
        return new ViewHolder(inflater.inflate(R.layout.item_forum_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ForumInfo item) {
        // Binding runs only for items whose requireUpdate is set, and the flag is cleared here. A
        // ForumInfo must therefore start with the flag set to be drawn at all, and later binds of
        // the same unchanged item skip all view work, including rebuilding the thread type
        // buttons.
        if (!item.requireUpdate) return;
        item.requireUpdate = false;

        holder.item = item;
        JsonHelper json = item.json;

        // With no JSON data nothing is drawn and no listeners are attached, although the flag
        // above is already cleared.
        if (!json.isNull()) {
            Glide.with(holder.imgCover)
                    .load(json.getString("icon"))
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.imgCover);
            holder.textForumName.setText(json.getString("name"));
            // A missing counter falls back to "0", so an item with none of the three keys shows 0
            // in each slot.
            holder.textForumInfo.setText(String.format(Locale.CHINA, "今日：%s 帖子：%s 关注:%s",
                    json.getString("post_today", "0"),
                    json.getString("post_count", "0"),
                    json.getString("fans_count", "0")));

            holder.textIsEssence.setText(item.isEssence ? "精华贴" : "全部");
            // Items of type sub get no follow button; onClick applies the same test to block
            // navigation.
            ViewUtils.setVisibility("sub".equals(json.getString("type")) ? View.GONE : View.VISIBLE, holder.checkAttention);
            holder.checkAttention.setText(json.getBoolean("isjoined") ? "已关注" : "+关注");
            holder.checkAttention.setChecked(json.getBoolean("isjoined"));

            bindThreadType(holder, item);
            bindClick(holder, holder.itemView, holder.textIsEssence, holder.textOrder, holder.checkAttention);
        }


    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so the holder is recovered from the tag set in bindClick
        // or bindCheck.
        ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_view_holder);
        ForumInfo item = holder.item;

        if (v == holder.itemView) {
            // Navigation needs both a circle id and a forum whose type is not sub; a tap on any
            // other header is consumed with no effect.
            if (circleId != null && !"sub".equals(item.json.getString("type"))) {
                ARouter.getInstance()
                        .build("/dh/forumDetail")
                        .withString("circle_id", circleId)
                        .withString("fid", holder.item.json.getString("fid"))
                        .navigation(v.getContext());
            }
            return;
        }

        switch (v.getId()) {
            case R.id.radio_thread_type:
                MyRadioButton radio = (MyRadioButton) v;
                // Clicking the button already recorded as selected clears the filter. Any other
                // click unchecks the earlier button and records this one, since the new selection
                // is reported through onCheckedChanged.
                if (radio == holder.checkedThreadTypeBtn) {
                    holder.checkedThreadTypeBtn = null;
                    radio.setChecked(false);
                    holder.item.checkedThreadType = null;
                    action.onThreadTypeChanged(null);
                } else {
                    if (holder.checkedThreadTypeBtn != null) {
                        holder.checkedThreadTypeBtn.setChecked(false);
                    }
                    holder.checkedThreadTypeBtn = radio;
                }
                break;
            case R.id.text_is_essence:
                // The sheet is shown over the top FragmentActivity; if none is found, the tap does
                // nothing.
                FragmentActivity activity = ActivityHelper.getInstance().getTopActivity(FragmentActivity.class);
                if (activity != null) {
                    ActionSheet.Builder builder = new ActionSheet.Builder()
                            .setTitle("类别")
                            .setMenus("全部", "精华贴")
                            .setListener((id, clickIndex, extData) -> {
                                // Menu index 0 maps to false and index 1 to true. Picking the
                                // option already in effect changes nothing and does not notify the
                                // action.
                                boolean isEssence = clickIndex == 1;
                                if (item.isEssence != isEssence) {
                                    item.isEssence = isEssence;
                                    holder.textIsEssence.setText(isEssence ? "精华贴" : "全部");
                                    action.onEssenceChanged(holder.item.isEssence);
                                }
                            });
                    builder.create().show(activity.getSupportFragmentManager(), "action_type");
                }
                break;
            case R.id.text_order:
                JsonHelper json = holder.item.json;
                // The order options come from the orders array of the forum JSON; if that array is
                // absent, the list is empty and the sheet has no entries.
                List<SpinnerItem> list = json.get(typeOfSpinnerItem, "orders", Collections.emptyList());
                List<String> menus = new ArrayList<>();
                for (SpinnerItem spinnerItem : list) {
                    menus.add(spinnerItem.name);
                }
                activity = ActivityHelper.getInstance().getTopActivity(FragmentActivity.class);
                if (activity != null) {
                    ActionSheet.Builder builder = new ActionSheet.Builder()
                            .setTitle("排序")
                            .setMenus(menus)
                            .setListener((id, clickIndex, extData) -> {
                                // menus was built from list in the same order, so the clicked
                                // index picks the matching option; for example, index 2 makes the
                                // third entry's value the new orderId.
                                SpinnerItem selectItem = list.get(clickIndex);
                                String value = selectItem.value;
                                if (!TextUtils.equals(item.orderId, value)) {
                                    item.orderId = value;
                                    holder.textOrder.setText(selectItem.name);
                                    action.onOrderChanged(item.orderId);
                                }
                            });
                    builder.create().show(activity.getSupportFragmentManager(), "action_order");
                }
                break;


            case R.id.check_attention:
                attention(holder);
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ViewHolder holder = (ViewHolder) buttonView.getTag(R.id.tag_view_holder);

        switch (buttonView.getId()) {
            case R.id.radio_thread_type:
                // Unchecking events are ignored here; clearing a selection is reported from
                // onClick instead, with null.
                if (isChecked) {
                    // The tag holds the map entry set in bindThreadType. Only its key is stored
                    // and reported, while its value is just the button label, so an entry with key
                    // 5 and label News reports 5.
                    Map.Entry<String, String> data = (Map.Entry<String, String>) buttonView.getTag(R.id.tag_data);
                    holder.item.checkedThreadType = data.getKey();
                    action.onThreadTypeChanged(data.getKey());
                }
                break;
        }
    }


    /**
     * Tagging each view with its holder lets this one binder listen for every row and find that
     * row's item when a view is clicked.
     */
    private void bindClick(ViewHolder holder, View... views) {
        for (View view : views) {
            view.setTag(R.id.tag_view_holder, holder);
            view.setOnClickListener(this);
        }
    }

    private void bindCheck(ViewHolder holder, CompoundButton... views) {
        for (CompoundButton view : views) {
            view.setTag(R.id.tag_view_holder, holder);
            view.setOnCheckedChangeListener(this);
        }
    }

    private void bindThreadType(@NonNull ViewHolder holder, @NonNull ForumInfo item) {
        JsonHelper json = item.json;
        // The old buttons are removed first so that a rebind does not append a second set.
        holder.llTypes.removeAllViews();
        Map<String, String> threadTypes = json.getAsJsonHelper("threadtypes")
                .get(typeOfThreadTypes, "types", Collections.emptyMap());
        if (threadTypes.isEmpty()) {
            ViewUtils.setVisibility(View.GONE, holder.scrollType);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, holder.scrollType);
            for (Map.Entry<String, String> entry : threadTypes.entrySet()) {
                MyRadioButton radio = (MyRadioButton) inflater.inflate(R.layout.item_forum_thread_type, holder.llTypes, false);
                radio.setText(entry.getValue());
                // Restores the selection stored on the item after a rebind, and records its button.
                if (TextUtils.equals(item.checkedThreadType, entry.getKey())) {
                    radio.setChecked(true);
                    holder.checkedThreadTypeBtn = radio;
                }
                radio.setTag(R.id.tag_data, entry);
                radio.setOnClickListener(this);
                bindCheck(holder, radio);
                holder.llTypes.addView(radio);
            }
        }
    }


    /**
     * Sends an unfollow request if isjoined is currently true and a follow request otherwise. A
     * progress indicator stays shown until the call succeeds or fails.
     */
    private void attention(ViewHolder holder) {
        JsonHelper detail = holder.item.json;
        boolean isJoined = detail.getBoolean("isjoined");
        Observable<JsonObject> observable;
        if (isJoined) {
            observable = API.getInstance(L4ApiService.class).circleCancelAttention(detail.getString("id"));
        } else {
            observable = API.getInstance(L4ApiService.class).circleAttention(detail.getString("id"), detail.getString("fid"));
        }

        ProgressUtil.showProgress();
        observable
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        ProgressUtil.hideProgress();

                        // The change is written into the JSON held by the item, so the rebind
                        // shows the new state. If no JSON object backs the helper, the flag stays
                        // as it was but the row is still rebound.
                        JsonObject object = detail.asObject();
                        if (object != null) {
                            object.remove("isjoined");
                            object.addProperty("isjoined", !isJoined);
                        }
                        // Setting requireUpdate is what lets onBindViewHolder redraw the row when
                        // the adapter rebinds it at this position.
                        holder.item.requireUpdate = true;
                        int pos = getPosition(holder);
                        // When the response arrives, the holder may no longer be tied to an
                        // adapter position; in that case no rebind is requested.
                        if (pos != RecyclerView.NO_POSITION) {
                            getAdapter().notifyItemChanged(pos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressUtil.hideProgress();
                        // On failure, the stored flag and the toggle stay as they were, and the
                        // error is shown.
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        ImageView imgCover;
        @BindView(R.id.text_forum_name)
        TextView textForumName;
        @BindView(R.id.text_forum_info)
        TextView textForumInfo;
        @BindView(R.id.check_attention)
        CheckedTextView checkAttention;
        @BindView(R.id.ll_types)
        LinearLayout llTypes;
        @BindView(R.id.scroll_type)
        HorizontalScrollView scrollType;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.text_is_essence)
        TextView textIsEssence;
        @BindView(R.id.text_order)
        TextView textOrder;

        /**
         * item is the ForumInfo last bound while its requireUpdate was set. checkedThreadTypeBtn
         * is the radio button currently recorded as selected, or null when no thread type filter
         * is active.
         */
        ForumInfo item;
        CompoundButton checkedThreadTypeBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Gson type used to read the orders array into SpinnerItem objects for the order sheet.
     */
    private Type typeOfSpinnerItem = new TypeToken<ArrayList<SpinnerItem>>() {
    }.getType();

    private static class SpinnerItem {
        String name;
        String value;

        @Override
        public String toString() {
            return name;
        }
    }
}
