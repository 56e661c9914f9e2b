/*
 * Shows a bottom sheet of share targets and extra actions for one piece of content, set up by
 * route arguments that ARouter injects in onCreate. onViewCreated uses those flags to choose the
 * action row. initShareList then gives each row a grid or a horizontal list and a BoardAdapter
 * whose clicks return to onItemClick. onItemClick dispatches on each item's drawable id to
 * ShareUtil sharing, collect or uncollect calls, a clipboard copy, a refresh event, a report
 * screen, a manage URL or a business-card route. An async collected-status check swaps the
 * collection icon, which turns that item from collect into uncollect.
 */
package com.norrolio.l4_clean.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.ImageUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l2_shareutil.ShareUtil;
import com.norrolio.l2_shareutil.share.ShareListener;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseBottomSheetDialogFragment;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.ShareDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Route(path = "/app/shareBoard")
public class ShareBoardFragment extends LTBaseBottomSheetDialogFragment {

    @BindView(R.id.list_share)
    RecyclerView listShare;
    @BindView(R.id.list_action)
    RecyclerView listAction;
    @BindView(R.id.text_cancel)
    TextView textCancel;

    @Autowired
    String title;
    @Autowired
    String contentId;
    @Autowired
    String circleId;
    @Autowired
    String toUserId;
    @Autowired(name = "manage_type")
    String manageType;
    @Autowired(name = "manage_tid")
    String manageTid;
    @Autowired
    String url;
    @Autowired(name = "share_data")
    ShareDataBean shareData;
    @Autowired(name = "coll_key")
    String collectionKey;
    @Autowired
    String tag;
    @Autowired(name = "cat_name")
    String cateName;
    @Autowired(name = "business_card")
    boolean businessCard;
    @Autowired(name = "no_action")
    boolean noAction;
    @Autowired(name = "should_manage")
    boolean shouldManage;
    @Autowired(name = "share_icon")
    Bitmap shareIcon;
    @Autowired(name = "only_icon")
    boolean onlyIcon;

    /**
     * The item lists are built once per fragment instance. collectionItem and managerItem are kept
     * as references so onViewCreated can remove them from actionItems and getIsCollected can
     * change the collection icon in place.
     */
    private List<Item> shareItems;
    private Item collectionItem;
    private Item managerItem;
    private List<Item> actionItems;
    private List<Item> businessCardItems;
    private Unbinder unbinder;

    /**
     * Maps each platform code that onItemClick passes to share (1 to 4) to the label used in the
     * success and failure toasts.
     */
    private Map<Integer, String> platforms = new ArrayMap<>();

    public ShareBoardFragment() {
        platforms.put(4, "朋友圈");
        platforms.put(3, "微信好友");
        platforms.put(1, "QQ");
        platforms.put(2, "QQ空间");

        // The four share items in display order; onItemClick maps each drawable to the platform
        // code registered above.
        shareItems = ArraysUtil.toMutableList(new Item[]{Item.of(R.drawable.share_freindscircle_n, "朋友圈"),
                Item.of(R.drawable.share_wechat_n, "微信好友"),
                Item.of(R.drawable.share_qq_n, "QQ"),
                Item.of(R.drawable.share_qzone_n, "QQ空间")});

        collectionItem = Item.of(R.drawable.share_more_btn_collection, "收藏");
        managerItem = Item.of(R.drawable.navi_more_manage, "管理");

        // Action row order is manage, collect, refresh, copy link, report. With all five kept,
        // initShareList lays them out in a five-column grid.
        actionItems = ArraysUtil.toMutableList(new Item[]{
                managerItem,
                collectionItem,
                Item.of(R.drawable.share_more_btn_refresh, "刷新"),
                Item.of(R.drawable.share_more_btn_copyurl, "复制链接"),
                Item.of(R.drawable.share_more_btn_report, "举报")});

        // Single-item list used instead of actionItems when business_card is set; it is never
        // modified.
        businessCardItems = Collections.singletonList(Item.of(R.drawable.share_more_qrcode, "名片"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the arguments Bundle; this must run before
        // onViewCreated reads businessCard, noAction, collectionKey and shouldManage.
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_board, container, false);
        // Keeps the Unbinder so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initShareList(listShare, shareItems);
        // business_card takes precedence: no_action, coll_key and should_manage are ignored, and
        // the row holds only the business-card item.
        if (businessCard) {
            initShareList(listAction, businessCardItems);
            listAction.setVisibility(View.VISIBLE);
        } else {
            if (noAction) {
                listAction.setVisibility(View.GONE);
            } else {
                listAction.setVisibility(View.VISIBLE);
                // Items are removed before initShareList because the adapter keeps a reference to
                // actionItems. Example: no coll_key and should_manage false leave refresh, copy
                // link and report, three items, laid out in a four-column grid.
                if (TextUtils.isEmpty(collectionKey)) {
                    actionItems.remove(collectionItem);
                } else {
                    // Starts the async collected check. Its result updates collectionItem and
                    // refreshes listAction's adapter, which is attached below in this same call.
                    getIsCollected();
                }
                if (!shouldManage) {
                    actionItems.remove(managerItem);
                }
                initShareList(listAction, actionItems);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound views so the fragment holds no references into the
        // destroyed view.
        unbinder.unbind();
    }

    @OnClick(R.id.text_cancel)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Column count follows item count: up to four items give a four-column grid, exactly five give
     * a five-column grid, and more give a horizontal scrolling list. The adapter reads items by
     * reference, so later changes appear after notifyDataSetChanged.
     */
    private void initShareList(RecyclerView recyclerView, List<Item> items) {
        if (items.size() <= 4) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else if (items.size() <= 5) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        BoardAdapter adapter = new BoardAdapter();
        adapter.items = items;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches on the item's current drawable rather than its position or text. That is how
     * collectionItem acts as uncollect once getIsCollected has swapped its icon.
     */
    private void onItemClick(Item item) {
        switch (item.imageResId) {
            case R.drawable.share_freindscircle_n:
                share(4);
                break;
            case R.drawable.share_wechat_n:
                share(3);
                break;
            case R.drawable.share_qq_n:
                share(1);
                break;
            case R.drawable.share_qzone_n:
                share(2);
                break;
            case R.drawable.share_more_btn_collection:
                collect();
                break;
            case R.drawable.share_more_btn_uncollection:
                uncollect();
                break;
            case R.drawable.share_more_btn_refresh:
                // Posts a refresh event carrying the tag argument on the Arad bus, then closes the
                // board.
                Arad.bus.post(new EventModel.RefreshEvent(tag));
                dismiss();
                break;
            case R.drawable.share_more_btn_copyurl:
                // shareData takes precedence over url: its title becomes the clip label and its
                // link the copied text. Otherwise title and url are used, and with neither a
                // failure toast is shown. The board stays open in all three cases.
                if (shareData != null) {
                    ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (manager != null) {
                        ClipData data = ClipData.newPlainText(shareData.getTitle(), shareData.getLinkurl());
                        manager.setPrimaryClip(data);
                        ToastUtils.showShort("复制到剪切板成功");
                    } else {
                        ToastUtils.showShort("复制到剪切板失败");
                    }
                } else if (!TextUtils.isEmpty(url)) {
                    ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (manager != null) {
                        ClipData data = ClipData.newPlainText(title, url);
                        manager.setPrimaryClip(data);
                        ToastUtils.showShort("复制到剪切板成功");
                    } else {
                        ToastUtils.showShort("复制到剪切板失败");
                    }
                } else {
                    ToastUtils.showShort("复制到剪切板失败");
                }
                break;
            case R.drawable.share_more_btn_report:
                // Opens ReportActivity with toUserId, type "1", and type_value, a JSON object
                // built with Gson holding circleId and contentId keys, then closes the board.
                Gson gson = new Gson();
                Intent intent = new Intent(getContext(), ReportActivity.class);
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("type", "1");
                Map<String, Object> map = new ArrayMap<>();
                map.put("circleId", circleId);
                map.put("contentId", contentId);
                intent.putExtra("type_value", gson.toJson(map));
                startActivity(intent);
                dismiss();
                break;
            case R.drawable.navi_more_manage:
                // Hands a fixed endpoint to UrlDistributor, with manageTid appended as the tid
                // query value, and subscribes; the board is not dismissed.
                UrlDistributor.distribute("http://appapi.bbs.example/mag/circle/v1/forum/threadViewManage?tid=" + manageTid).subscribe();
                break;
            case R.drawable.share_more_qrcode:
                // Needs shareData, whose picture URL, title, description and link become the icon,
                // forum_name, describe and link extras.
                ARouter.getInstance().build("/dh/businessCard")
                        .withString("icon", shareData.getPicurl())
                        .withString("forum_name", shareData.getTitle())
                        .withString("describe", shareData.getDes())
                        .withString("link", shareData.getLinkurl())
                        .navigation(getActivity());
                dismiss();
                break;
        }
    }

    /**
     * Asks the server whether collectionKey is collected. When the isCollect field is true, the
     * collection item switches to the uncollect drawable, so the next tap on it calls uncollect. A
     * false answer keeps the collect icon, and an error only shows a message.
     */
    private void getIsCollected() {
        API.getInstance(L4ApiService.class).isCollect(collectionKey)
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        JsonHelper json = JsonHelper.from(result);
                        boolean isCollected = json.getBoolean("isCollect");
                        if (isCollected) {
                            collectionItem.imageResId = R.drawable.share_more_btn_uncollection;
                            listAction.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showErrorMsg(e);
                    }
                });
    }

    /**
     * Adds the content to the user's collection under cateName and collectionKey, with the user id
     * from AppHolder. Without shareData it sends the title argument and no picture; with shareData
     * it sends that bean's title and picture URL. The link is always the url argument. A null url
     * closes the board with a failure toast before any request is made.
     */
    private void collect() {
        if (url == null) {
            dismiss();
            ToastUtils.showShort("收藏失败");
            return;
        }
        // The progress indicator is hidden in both onNext and onError, and the board closes either
        // way.
        showProgress();
        API.getInstance(L4ApiService.class).
                userCollectAdd(cateName,
                        AppHolder.getInstance().user.getUser_id(),
                        shareData == null ? title : shareData.getTitle(),
                        url,
                        collectionKey,
                        shareData == null ? null : shareData.getPicurl())
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        super.onNext(result);
                        hideProgress();
                        ToastUtils.showShort("收藏成功");
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        CommonUtil.showErrorMsg(e);
                        dismiss();
                    }
                });
    }

    /**
     * Removes collectionKey from the collection; a null key fails at once with a toast. Success
     * and error both hide progress and dismiss the board.
     */
    private void uncollect() {
        if (collectionKey == null) {
            ToastUtils.showShort("取消失败");
            dismiss();
            return;
        }
        showProgress();
        API.getInstance(L4ApiService.class).cancelCollect(collectionKey)
                .compose(RxHelper.handleJsonResult())
                .subscribe(new SimpleObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        hideProgress();
                        dismiss();
                        ToastUtils.showShort("取消成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showErrorMsg(e);
                        hideProgress();
                        dismiss();
                    }
                });
    }

    /**
     * Source priority: the icon alone when onlyIcon is set; otherwise, with shareData, a link card
     * with the supplied bitmap or else shareData's picture URL; otherwise url and title with the
     * launcher icon. If none of these is usable, a failure toast is shown.
     */
    private void share(int platform) {
        String platformStr = platforms.get(platform);
        // Toasts name the platform when platforms has a label for it; cancelling shows nothing.
        ShareListener listener = new ShareListener() {
            @Override
            public void shareSuccess() {
                if (TextUtils.isEmpty(platformStr)) {
                    ToastUtils.showShort("分享成功");
                } else {
                    ToastUtils.showShort("分享到%s成功", platformStr);
                }
            }

            @Override
            public void shareFailure(Exception e) {
                if (TextUtils.isEmpty(platformStr)) {
                    ToastUtils.showShort("分享失败");
                } else {
                    ToastUtils.showShort("分享到%s失败", platformStr);
                }
            }

            @Override
            public void shareCancel() {
            }
        };

        // && binds tighter than ||, so this reads shareData != null || (shareIcon != null &&
        // onlyIcon). An icon-only share therefore works without shareData, but a share_icon
        // without only_icon still needs shareData.
        if (shareData != null || shareIcon != null && onlyIcon) {
            if (shareIcon != null && onlyIcon) {
                ShareUtil.shareImage(getContext(), platform, shareIcon, listener);
            } else {
                if (shareIcon != null) {
                    ShareUtil.shareMedia(getContext(), platform,
                            shareData.getTitle(),
                            shareData.getDes(),
                            shareData.getLinkurl(),
                            shareIcon, listener);
                } else {
                    ShareUtil.shareMedia(getContext(), platform,
                            shareData.getTitle(),
                            shareData.getDes(),
                            shareData.getLinkurl(),
                            shareData.getPicurl(), listener);
                }
            }
            // Closes the board once the share is handed to ShareUtil; the result toasts come later
            // through the listener.
            dismiss();
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            // Used only when both url and title are non-empty; the description is empty and the
            // thumbnail is the launcher drawable. Unlike the other branches, this one does not
            // dismiss the board.
            ShareUtil.shareMedia(getContext(), platform, title, "", url, ImageUtils.getBitmap(R.drawable.ic_launcher), listener);
        } else {
            ToastUtils.showShort("分享失败");
            dismiss();
        }
    }

    /**
     * A board cell. imageResId is both the icon and the key that onItemClick switches on, and it
     * is mutable so getIsCollected can swap it.
     */
    private static class Item {
        int imageResId;
        String text;

        static Item of(int imageResId, String text) {
            Item item = new Item();
            item.imageResId = imageResId;
            item.text = text;
            return item;
        }
    }

    /**
     * Holds the bound Item so a click can be mapped back to it without using the adapter position.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        Item item;
        ImageView image;
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * One adapter per row; it is its own click listener and routes every cell click to the
     * fragment's onItemClick.
     */
    private class BoardAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        List<Item> items;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_share_board, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Item item = items.get(position);
            holder.item = item;
            holder.image.setImageResource(item.imageResId);
            holder.text.setText(item.text);
            // Attaches the holder to the cell view and registers this adapter for its clicks;
            // onClick depends on getting this holder back from the clicked view.
            ViewUtil.bindViewHolder(holder, holder.itemView);
            ViewUtil.bindClickListener(this, holder.itemView);
        }

        @Override
        public int getItemCount() {
            return ArraysUtil.length(items);
        }

        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) ViewUtil.getViewHolder(v);
            onItemClick(holder.item);
        }
    }
}
