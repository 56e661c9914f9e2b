/*
 * Shows a web page in a WebView inside a toolbar fragment and connects it to native features.
 * onCreate reads the url extra and appends the logged-in user id. onViewCreated syncs cookies,
 * sets up the WebView and loads the page, then registers on the event bus. The page calls native
 * methods through the MagAndroidClient JavaScript interface, whose calls are forwarded only while
 * pageUrl passes isOwnPage; native results go back to the page through jsCallBack. The toolbar
 * menu, the bottom comment bar and the bridge share state: the title, webJsonData and the page
 * counters.
 */
package com.norrolio.l4_clean.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarFragment;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.duohuo.net.SimpleCookieJar;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.api.APIManager;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.hybrid.MagAndroidClient;
import com.norrolio.l4_clean.hybrid.MagAndroidClientProxy;
import com.norrolio.l4_clean.model.bean.ShareDataBean;
import com.google.gson.reflect.TypeToken;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends ToolBarFragment {
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.text_hint)
    TextView textHint;
    @BindView(R.id.text_page_num)
    TextView textPageNum;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_applaud)
    ImageView imgApplaud;
    @BindView(R.id.ll_bottom_comment)
    LinearLayout llBottomComment;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;

    /**
     * Returned from setupToolBarRightButton1 to the base toolbar class; the page switches it
     * through hideMore and showMore.
     */
    boolean showMore = true;
    /**
     * Title handed to the share board; set either by the page through setTitle or by the document
     * title in onReceivedTitle.
     */
    String mTitle;


    /**
     * url is the first page to load and gets the userid parameter when logged in; shareUrl keeps
     * the extra as received, without that parameter, for sharing.
     */
    String url;
    String shareUrl;
    /**
     * 网页通过JS设置标题时所在页面的url,该页面的网页标题不再覆盖已设置的标题
     */
    private String titleUrl;

    /**
     * 当前网页的url: 原生方法只应答本应用自己站点(OWN_HOSTS 及 dzwww.com, 见 loadUrl)的网页
     */
    private String pageUrl;

    /**
     * Exact host names whose pages may use the native bridge; isOwnPage also accepts one further
     * domain and its subdomains.
     */
    private static final List<String> OWN_HOSTS = Arrays.asList("appapi.forum.example", "appapi.bbs.example", "appapi.example");

    /**
     * A null url or one without a host gives false. Otherwise the host must be in OWN_HOSTS, equal
     * the extra domain, or end with a dot plus that domain, so a subdomain passes while a host
     * that only ends with the same letters without the dot does not.
     */
    private static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (OWN_HOSTS.contains(host) || host.equals("dzwww.com") || host.endsWith(".dzwww.com"));
    }

    /**
     * Gson type used by previewImage to read the 'pics' array as ArrayList<String>.
     */
    private final Type stringListType = new TypeToken<ArrayList<String>>() {
    }.getType();

    /**
     * Random per-instance id sent with share-board and pay requests; onRefreshEvent and
     * onGetPayResult act only on events carrying this same tag, so several WebFragments alive at
     * once don't answer each other's events.
     */
    private final String tag = UUID.randomUUID().toString();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url comes from the host activity's intent; without a 'url' extra it stays null and
        // loadUrl does nothing.
        url = getActivity().getIntent().getStringExtra("url");
        shareUrl = url;
        // Appends userid with '&' when a query already exists, otherwise '?': for user 42, 'p?a=1'
        // becomes 'p?a=1&userid=42' and 'p' becomes 'p?userid=42'.
        if (url != null && AccountLoginUtil.isLogin()) {
            if (url.contains("?")) {
                url += "&userid=" + AppHolder.getInstance().user.getUser_id();
            } else {
                url += "?userid=" + AppHolder.getInstance().user.getUser_id();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before initWebView and loadUrl, so it comes before the first page request.
        SimpleCookieJar.getInstance().synCookieToWebView();

        // initWebView must come first so the clients, user agent and JavaScript bridge are in
        // place for the first page.
        initWebView();
        loadUrl(url);

        Arad.bus.register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before destroying the WebView keeps bus events from reaching
        // onRefreshEvent or onGetPayResult afterwards.
        Arad.bus.unregister(this);
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * 此处判断是否设置菜单按钮
     */
    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        // Opens the share board through its ARouter route with shareUrl, the current title, values
        // the page stored through setData in webJsonData, and the tag that ties later events back
        // to this fragment.
        rightButton1.setOnClickListener(v -> {
            DialogFragment f = (DialogFragment) ARouter.getInstance().build("/app/shareBoard")
                    .withString("url", shareUrl)
                    .withString("title", mTitle)
                    .withString("coll_key", webJsonData.getString("key"))
                    .withString("cat_name", webJsonData.getString("cateName"))
                    .withString("toUserId", webJsonData.getString("toUserId"))
                    .withString("contentId", webJsonData.getString("contentId"))
                    .withString("circleId", webJsonData.getString("circleId"))
                    .withParcelable("share_data", webJsonData.get(ShareDataBean.class, "shareData"))
                    .withString("tag", tag)
                    .withBoolean("should_manage", "1".equals(webJsonData.getString("shouldmanage")))
                    .withString("manage_type", webJsonData.getAsJsonHelper("managedata").getString("type"))
                    .withString("manage_tid", webJsonData.getAsJsonHelper("managedata").getString("tid"))
                    .navigation();

            // Shown only when the route produced a fragment.
            if (f != null) {
                f.show(getActivity().getSupportFragmentManager(), "share_board");
            }
        });
        // Becomes false after the page called hideMore.
        return showMore;
    }

    @Override
    public String setupToolBarTitle() {
        // Keeps whatever the toolbar title view already shows, or an empty title when there is
        // none.
        TextView title = getToolBarTitle();
        if (title != null) {
            return title.getText()
                    .toString();
        }
        return "";
    }

    @OnClick({R.id.img_share, R.id.img_applaud, R.id.text_page_num, R.id.ll_comment})
    public void onViewClicked(View view) {
        // Bottom-bar taps reach the page as jsCallBack events; the page counter and comment bar
        // first open a picker or input dialog and forward its result the same way.
        switch (view.getId()) {
            case R.id.img_share:
                break;
            case R.id.img_applaud:
                jsCallBack("applaud", "{}");
                break;
            case R.id.text_page_num:
                // The picker starts from currentPage and totalPage as last set by commentBar;
                // choosing page 3 sends pageSelect with {"page": 3}.
                PageNumPickerFragment pickerFragment = new PageNumPickerFragment();
                pickerFragment.listener = page -> {
                    jsCallBack("pageSelect", "{\"page\": " + page + "}");
                };
                pickerFragment.currentPage = currentPage;
                pickerFragment.pageCount = totalPage;
                pickerFragment.show(getActivity().getSupportFragmentManager(), "page");
                break;
            case R.id.ll_comment:
                AddCommentDialogFragment addCommentDialogFragment = new AddCommentDialogFragment();
                // No hint here, unlike toComment, which takes its hint from the page.
                addCommentDialogFragment.hint = null;
                addCommentDialogFragment.listener = data -> {
                    jsCallBack("commentBar", data);
                };
                addCommentDialogFragment.show(getActivity().getSupportFragmentManager(), "reply");
                break;
        }
    }


    /**
     * 返回WebView
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Does nothing for a null url or before the view is bound. A url containing the extra domain
     * from isOwnPage and lacking 'user_id=' gets user_id appended with '?' or '&' as in onCreate.
     * The final url goes into pageUrl before loading, so the bridge check already sees it.
     */
    public void loadUrl(String url) {
        if (url != null && webView != null) {
            disposeUrl(url);
            if(url.contains("dzwww.com") && !url.contains("user_id=")){
                if (url.contains("?")) {
                    url += "&user_id=" + AppHolder.getInstance().user.getUser_id();
                } else {
                    url += "?user_id=" + AppHolder.getInstance().user.getUser_id();
                }
            }
            pageUrl = url;
            webView.loadUrl(url);
        }
    }

    private String disposeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.contains("dzwww.com")) {
            }
        }
        return url;
    }

    /**
     * Reloads only for refresh events carrying this fragment's tag; runs on the main thread, where
     * WebView calls belong.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventModel.RefreshEvent event) {
        if (tag.equals(event.tag)) {
            webView.reload();
        }
    }

    /**
     * Results of the pay dialog opened in pay() come back with this tag; the page receives
     * payOnSuccess or payOnFail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPayResult(EventModel.PayResult event) {
        if (tag.equals(event.tag)) {
            if (event.success) {
                jsCallBack("payOnSuccess", "{}");
            } else {
                jsCallBack("payOnFail", "{}");
            }
        }
    }

    /**
     * Native side of the JavaScript bridge. The WebView never gets it directly: initWebView wraps
     * it in a proxy that forwards calls only while pageUrl is an own page.
     */
    final MagAndroidClient magAndroidClient = new MagAndroidClient() {
        @Override
        public void setTitle(String title) {
            // Records the url at which the page set its title, so onReceivedTitle won't overwrite
            // it with that page's document title; a page at another url shows its document title
            // again.
            titleUrl = webView.getUrl();
            mTitle = title;

            TextView titleView = getToolBarTitle();
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public void getLocation() {

        }

        @Override
        public void mapPick() {

        }

        @Override
        public void closeWin() {
            // Closing the window finishes the host activity; skipped when the fragment is
            // detached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void previewImage(String picJson) {
            // Expects JSON with an int 'current' and a string array 'pics', and each url serves as
            // both thumbnail and full image; {"current":1,"pics":[a,b]} opens two images at item
            // 1. Without 'pics' nothing opens.
            JsonHelper json = JsonHelper.from(picJson);
            int current = json.getInt("current");
            List<String> pics = json.get(stringListType, "pics");
            if (pics != null) {
                List<ImageInfo> imageInfoList = new ArrayList<>();
                for (String pic : pics) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.thumbnailUrl = pic;
                    imageInfo.bigImageUrl = pic;
                    imageInfoList.add(imageInfo);
                }
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
                bundle.putInt("CURRENT_ITEM", current);
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
                // No transition animation into the preview.
                getActivity().overridePendingTransition(0, 0);
            }
        }

        @Override
        public void picPick(String picJson) {

        }

        @Override
        public void camera(String cameraJson) {

        }

        @Override
        public void setData(String json) {
            // The share board reads these values when the menu button is clicked.
            webJsonData.setJson(json);
        }

        @Override
        public void share(String share) {
        }

        @Override
        public void socialBind(String provider) {
            // Only WEIXIN and QQ open a binding screen; any other provider is ignored.
            if ("WEIXIN".equals(provider)) {
                ARouter.getInstance().build("/dh/wxBind").navigation(ActivityHelper.getContext());
            } else if ("QQ".equals(provider)) {
                ARouter.getInstance().build("/dh/qqBind").navigation(ActivityHelper.getContext());
            }
        }

        @Override
        public void report(String id) {

        }

        @Override
        public void scanQR() {

        }

        @Override
        public void actionSheet(String json) {
            // Expects a JSON array of menu labels and sends the tapped index back as the
            // actionSheet callback; a non-array shows nothing.
            JsonHelper jsonHelper = JsonHelper.from(json);
            if (jsonHelper.isArray()) {
                int size = jsonHelper.getArraySize();
                List<String> menus = new ArrayList<>();
                for (int i = 0; i < size; ++i) {
                    menus.add(jsonHelper.getStringAt(i));
                }
                new ActionSheet.Builder()
                        .setMenus(menus)
                        .setListener((id, clickIndex, extData) -> jsCallBack("actionSheet", clickIndex))
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "actionSheet");
            }
        }

        @Override
        public void toast(String toast) {
            ToastUtils.showShort(toast);
        }

        @Override
        public void dialog(String dialogJson) {
            // Reads 'title' (default alert title when absent), 'content' and a 'buttons' array.
            // One label gives only a positive button; two give negative then positive. An empty or
            // missing array gives a plain confirm button that reports nothing back, and three or
            // more labels add no buttons.
            JsonHelper json = JsonHelper.from(dialogJson);
            AlertFragment.Builder builder = new AlertFragment
                    .Builder(getActivity())
                    .setTitle(json.getString("title", getResources().getString(R.string.alert_title)))
                    .setMessage(json.getString("content"));

            // Positive maps to dialogSuccess and negative to dialogCancel; other dismissals send
            // nothing.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    jsCallBack("dialogSuccess", "{}");
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    jsCallBack("dialogCancel", "{}");
                }
            };
            JsonHelper buttons = json.getAsJsonHelper("buttons");
            int size = buttons.getArraySize();
            if (size > 0) {
                if (size == 1) {
                    builder.setPositiveButton(buttons.getStringAt(0, getResources().getString(R.string.alert_confirm)), listener);
                } else if (size == 2) {
                    // With ["No","Yes"], 'No' becomes the negative button and 'Yes' the positive
                    // one.
                    builder.setNegativeButton(buttons.getStringAt(0, getResources().getString(R.string.alert_cancel)), listener);
                    builder.setPositiveButton(buttons.getStringAt(1, getResources().getString(R.string.alert_confirm)), listener);
                }
            } else {
                builder.setPositiveButton(R.string.alert_confirm, null);
            }


            AlertFragment fragment = builder.create();
            fragment.show(getActivity().getSupportFragmentManager(), "alert_dialog");
        }

        @Override
        public void progress() {
            showProgress();
        }

        @Override
        public void hideProgress() {
            // Qualified with WebFragment.this because this anonymous class has its own
            // hideProgress.
            WebFragment.this.hideProgress();
        }

        @Override
        public void showNavigation() {

        }

        @Override
        public void hideNavigation() {

        }

        @Override
        public void setNavigationColor(String info) {

        }

        @Override
        public void hideMore() {
            // The flag is kept so a later setupToolBarRightButton1 call returns the same
            // visibility.
            showMore = false;
            ViewUtils.setVisibility(View.GONE, getToolBarRightButton1());
        }

        @Override
        public void showMore() {
            showMore = true;
            ViewUtils.setVisibility(View.VISIBLE, getToolBarRightButton1());
        }

        @Override
        public void tel(String tel) {

        }

        @Override
        public void sms(String sms) {

        }

        @Override
        public void toLogin() {
            ARouter.getInstance().build("/dh/loginWithId").navigation(ActivityHelper.getContext());
        }

        @Override
        public void toUserHome(String userId) {
            ARouter.getInstance().build("/dh/userHome")
                    .withString("user_id", userId)
                    .navigation(ActivityHelper.getContext());
        }

        @Override
        public void toUserHomeByName(String name) {

        }

        @Override
        public void commentBar(String commentBar) {
            // Every commentBar call shows the bottom bar, then applies only the keys present.
            ViewUtils.setVisibility(View.VISIBLE, llBottomComment);

            JsonHelper json = JsonHelper.from(commentBar);

            if (json.has("show_applaud")) {
                ViewUtils.setVisibility(json.getBoolean("show_applaud") ? View.VISIBLE : View.GONE, imgApplaud);
            }

            if (json.has("show_share")) {
                ViewUtils.setVisibility(json.getBoolean("show_share") ? View.VISIBLE : View.GONE, imgShare);
            }

            if (json.has("applaud")) {
                imgApplaud.setImageResource(json.getBoolean("applaud") ? R.drawable.icon_btn_zan_f : R.drawable.icon_btn_zan_n);
            }

            if (json.has("hint")) {
                textHint.setText(json.getString("hint"));

            }

            // Only the key's presence counts; the counter is never hidden here.
            if (json.has("show_page")) {
                ViewUtils.setVisibility(View.VISIBLE, textPageNum);
            }

            if (json.has("currentPage")) {
                currentPage = json.getInt("currentPage");
            }
            if (json.has("totalPage")) {
                totalPage = json.getInt("totalPage");
            }
            // Rewritten on every call, e.g. currentPage 2 and totalPage 5 read "2/5".
            textPageNum.setText(String.format(Locale.CHINA, "%d/%d", currentPage, totalPage));

            // Applied after 'hint', so 'bottomHint' wins when both are sent.
            if (json.has("bottomHint")) {
                textHint.setText(json.getString("bottomHint"));
            }

        }

        @Override
        public void toComment(String comment) {
            // Skipped when detached or finishing, so no dialog goes onto a closing activity.
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                JsonHelper json = JsonHelper.from(comment);

                AddCommentDialogFragment addCommentDialogFragment = new AddCommentDialogFragment();
                addCommentDialogFragment.hint = json.getString("hint");
                addCommentDialogFragment.listener = data -> {
                    jsCallBack("comment", data);
                };
                addCommentDialogFragment.show(activity.getSupportFragmentManager(), "reply");
            }
        }

        @Override
        public void newWin(String newWin) {
            // Non-empty targets go to UrlDistributor, which picks the destination; the result is
            // not observed.
            if (!TextUtils.isEmpty(newWin)) {
                UrlDistributor.distribute(newWin).subscribe();
            }
        }

        @Override
        public void pay(String order) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Each payWay flag of wallet, weixin and alipay equal to 1 adds that method:
                // wallet 1, weixin 0, alipay 1 gives [wallet, alipay]. The order fields pass
                // through as strings with the tag, so the result returns via onGetPayResult.
                JsonHelper jsonHelper = JsonHelper.from(order);
                JsonHelper payWay = jsonHelper.getAsJsonHelper("payWay");
                ArrayList<String> payMethods = new ArrayList<>();
                if (payWay.getInt("wallet") == 1) {
                    payMethods.add("wallet");
                }
                if (payWay.getInt("weixin") == 1) {
                    payMethods.add("weixin");
                }
                if (payWay.getInt("alipay") == 1) {
                    payMethods.add("alipay");
                }

                Object object = ARouter.getInstance().build("/app/payDialog")
                        .withString("title", jsonHelper.getString("title"))
                        .withString("money", jsonHelper.getString("money"))
                        .withString("des", jsonHelper.getString("des"))
                        .withString("notifyUrl", jsonHelper.getString("notifyUrl"))
                        .withString("orderNum", jsonHelper.getString("orderNum"))
                        .withString("unionOrderNum", jsonHelper.getString("unionOrderNum"))
                        .withString("wallet_money", jsonHelper.getString("wallet_money"))
                        .withString("type", jsonHelper.getString("type"))
                        .withString("tag", tag)
                        .withObject("payWay", payMethods)
                        .navigation();

                // Shown only when the route yields a DialogFragment.
                if (object != null && object instanceof DialogFragment) {
                    ((DialogFragment) object).show(activity.getSupportFragmentManager(), "pay");
                }
            }
        }

        @Override
        public void alipay(String order) {

        }

        @Override
        public void phoneBind() {

        }

        @Override
        public void qqConnectLogin(String info) {

        }
    };

    /**
     * Page counter for the bottom bar, set by commentBar and read by the page picker; both start
     * at 1, so the counter reads 1/1 until the page sends values.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    /**
     * Calls the page's mag.jsCallBack with the function name and the data as a string, both inside
     * single-quoted JS strings. Backslashes are escaped first so the ones added for quotes and
     * line breaks aren't doubled; it's becomes it\'s. The function name is not escaped, and every
     * caller passes a fixed name.
     */
    public void jsCallBack(String function, Object data) {
        Logger.d(data);
        // 转义后放入JS单引号字符串,避免数据中的引号、反斜杠或换行破坏脚本
        String escaped = String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:mag.jsCallBack('" + function + "','" + escaped + "');");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle changes reach the page as pageAppear and pageDisappear.
        jsCallBack("pageAppear", "{}");
    }

    @Override
    public void onPause() {
        super.onPause();
        jsCallBack("pageDisappear", "{}");
    }

    /**
     * Holds the JSON the page last sent through setData.
     */
    private final JsonHelper webJsonData = new JsonHelper();

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Needed for the bridge and for the javascript: urls that jsCallBack loads.
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UrlDistributor.distribute(webView, url).subscribe();
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageUrl follows each page start, including reloads, so the bridge check uses the
                // page being shown.
                pageUrl = url;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows for any lower value.
                progress.setProgress(newProgress);
                if (newProgress == 100) {
                    ViewUtils.setVisibility(View.GONE, progress);
                } else {
                    ViewUtils.setVisibility(View.VISIBLE, progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The document title replaces the toolbar title unless the page set its own title
                // through setTitle at this same url.
                if (!TextUtils.equals(view.getUrl(), titleUrl)) {
                    TextView titleView = getToolBarTitle();
                    if (titleView != null) {
                        titleView.setText(title);
                        mTitle = title;
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertFragment
                        .Builder(getActivity())
                        .setTitle(R.string.alert_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_confirm, (dialog, which) -> result.confirm())
                        .setOnCancelListener(dialog -> result.confirm())
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "alert");
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                new AlertFragment
                        .Builder(getContext())
                        .setTitle(R.string.alert_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_confirm, (dialog, which) -> result.confirm())
                        .setNegativeButton(R.string.alert_cancel, (dialog, which) -> result.cancel())
                        .setCancelable(false)
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "alert_confirm");
                return true;
            }
        });

        // Set before the first load, so every page request carries the app's user agent.
        settings.setUserAgentString(APIManager.getUserAgent());

        // 其他站点的网页调用原生方法时不作应答
        MagAndroidClient ownPagesOnly = (MagAndroidClient) Proxy.newProxyInstance(MagAndroidClient.class.getClassLoader(),
                new Class<?>[]{MagAndroidClient.class}, (client, method, args) ->
                        isOwnPage(pageUrl) ? method.invoke(magAndroidClient, args) : null);
        MagAndroidClientProxy proxy = new MagAndroidClientProxy(ownPagesOnly);
        // The page reaches the wrapped client as window.MagAndroidClient.
        webView.addJavascriptInterface(proxy, "MagAndroidClient");
    }
}
