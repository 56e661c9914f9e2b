/*
 * Turns a link string into an action and reports through an Observable whether it was routed
 * (true) or handed to a WebView, or not opened (false). Relative paths get the API host prepended
 * and go through ARouter. Opaque URIs and unknown schemes go to any app that handles ACTION_VIEW.
 * For http(s), the page is loaded in the given WebView or in the WEB route. Links with the app's
 * own schemes are rewritten to a "/dh/..." route. The ARouter branches wrap navigation in
 * Observable.create, so they act only on subscription, while the other branches act at call time.
 */
package com.norrolio.l3_common.router;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;

import io.reactivex.Observable;

public class UrlDistributor {
    private static final String API_BASE_URL = "http://appapi.forum.example";

    /**
     * Without a WebView, a web link is always opened in the WEB route instead of being loaded in
     * place.
     */
    public static Observable<Boolean> distribute(String url) {
        return distribute(null, url);
    }

    /**
     * @param url
     * @return true 路由跳转；false 在 webView 中加载
     */
    public static Observable<Boolean> distribute(@Nullable WebView webView, String url) {
        // Null or empty input does nothing and reports false.
        if (TextUtils.isEmpty(url)) {
            return Observable.just(false);
        }

        Uri uri = Uri.parse(url);
        if (uri.isRelative()) {
            final String newUrl = API_BASE_URL + (url.startsWith("/") ? "" : "/") + url;
            // Nothing is navigated until a subscriber arrives, and every NavCallback path emits
            // exactly one value and then completes.
            return Observable.create(e -> {
                ARouter.getInstance().build(Uri.parse(newUrl)).navigation(ActivityHelper.getContext(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        e.onNext(true);
                        e.onComplete();
                    }

                    // No route matched, so the rebuilt URL is shown as a web page. This emits
                    // false even when the WEB route was opened.
                    @Override
                    public void onLost(Postcard postcard) {
                        // 转为 WebView 加载
                        if (webView != null) {
                            useWebView(webView, newUrl);
                        } else {
                            ARouter.getInstance().build(RouterPath.WEB).withString("url", newUrl).navigation(ActivityHelper.getContext());
                        }

                        e.onNext(false);
                        e.onComplete();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        e.onNext(false);
                        e.onComplete();
                    }
                });
            });
        } else if (uri.isOpaque()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // added above.
                Arad.app.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有应用能打开该链接
                return Observable.just(false);
            }

            return Observable.just(true);
        } else {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // 已登录时为本站以 u= 结尾的链接补上用户标识, 并只经 https 发送
                if (url.endsWith("u=") && isApiHost(uri) && AccountLoginUtil.isLogin()) {
                    url = uri.buildUpon().scheme("https").build() + AppHolder.getInstance().user.getU();
                }

                // 转为 WebView 加载
                if (webView != null) {
                    // Loaded in place, so this reports false even though the page is shown.
                    useWebView(webView, url);

                    return Observable.just(false);
                } else {
                    ARouter.getInstance().build(RouterPath.WEB).withString("url", url).navigation(ActivityHelper.getContext());

                    return Observable.just(true);
                }

            } else if (TextUtils.equals(scheme, "magapp")
                    || TextUtils.equals(scheme, "dazhongluntan")) {
                Uri.Builder rewriteBuilder = Uri.parse("magapp://app.forum.example").buildUpon()
                        .appendPath("dh")
                        .appendPath(uri.getHost());
                for (String pathSegment : uri.getPathSegments()) {
                    rewriteBuilder.appendPath(pathSegment);
                }
                // Empty keys are dropped, and getQueryParameter returns only the first value, so a
                // repeated key keeps a single value.
                for (String key : uri.getQueryParameterNames()) {
                    if (!TextUtils.isEmpty(key)) {
                        rewriteBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                final Uri rewriteUri = rewriteBuilder.build();
                // Any rewritten link containing "bbslogin" opens the login route instead of the
                // rewritten URI.
                if (rewriteUri.getSchemeSpecificPart().contains("bbslogin")) {
                    return Observable.create(e -> {
                        ARouter.getInstance().build(RouterPath.LOGIN).navigation(ActivityHelper.getContext(), new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                e.onNext(true);
                                e.onComplete();
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                e.onNext(false);
                                e.onComplete();
                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {
                                e.onNext(false);
                                e.onComplete();
                            }
                        });
                    });
                } else {
                    return Observable.create(e -> {
                        ARouter.getInstance().build(rewriteUri).navigation(ActivityHelper.getContext(), new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                e.onNext(true);
                                e.onComplete();
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                e.onNext(false);
                                e.onComplete();
                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {
                                e.onNext(false);
                                e.onComplete();
                            }
                        });
                    });
                }
            } else {
                // Other schemes go to whatever app handles them, and the result is false when none
                // is installed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Arad.app.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有应用能打开该链接
                    return Observable.just(false);
                }

                return Observable.just(true);
            }
        }
    }

    /**
     * Compares hosts case-insensitively against API_BASE_URL. A URI without a host never matches.
     */
    private static boolean isApiHost(@NonNull Uri uri) {
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(API_BASE_URL).getHost());
    }

    /**
     * WebView.loadUrl must run on the UI thread, so a call made off the main looper is posted to
     * the view's queue.
     */
    private static void useWebView(@NonNull WebView webView, @NonNull String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            webView.post(() -> webView.loadUrl(url));
        }
    }

}
