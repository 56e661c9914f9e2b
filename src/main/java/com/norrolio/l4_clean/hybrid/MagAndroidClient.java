/*
 * Declares every call a web page script can make into the host app. Each method carries
 * @JavascriptInterface so a WebView exposes it to page scripts, and WebView runs these calls on a
 * background thread rather than the UI thread. Parameters are plain strings, several named as
 * JSON, so structured data crosses the bridge as text. Every method returns void, so nothing goes
 * back to the calling script directly. MagAndroidClientProxy wraps any implementation and reposts
 * each call to the main looper.
 */
package com.norrolio.l4_clean.hybrid;

import android.webkit.JavascriptInterface;

/**
 * des Android 接口
 */
public interface MagAndroidClient {//extend this interface

    //-----------------------------登录状态操作-------------------------
    @JavascriptInterface
    void toLogin();

    @JavascriptInterface
    void phoneBind();

    @JavascriptInterface
    void socialBind(String social);

    @JavascriptInterface
    void qqConnectLogin(String info);
    //-----------------------------导航状态操作------------------------

    @JavascriptInterface
    void setTitle(String title);

    @JavascriptInterface
    void getLocation();

    @JavascriptInterface
    void mapPick();

    @JavascriptInterface
    void closeWin();

    /**
     * previewImage, picPick and camera each take a single string, named as JSON. Parsing it is
     * left entirely to the implementation.
     */
    @JavascriptInterface
    void previewImage(String picJson);

    @JavascriptInterface
    void picPick(String picJson);

    @JavascriptInterface
    void camera(String cameraJson);

    @JavascriptInterface
    void share(String share);

    //页面传值用
    @JavascriptInterface
    void setData(String json);

    @JavascriptInterface
    void actionSheet(String json);

    @JavascriptInterface
    void toast(String toast);

    @JavascriptInterface
    void dialog(String dialog);

    /**
     * The paired calls progress/hideProgress, showNavigation/hideNavigation and showMore/hideMore
     * are separate argument-free methods. The interface itself keeps no record of which one was
     * called last.
     */
    @JavascriptInterface
    void progress();

    @JavascriptInterface
    void hideProgress();

    @JavascriptInterface
    void showNavigation();

    @JavascriptInterface
    void hideNavigation();

    /**
     * @param info jsonStr { barTextColor:'',  bgColor:'' }
     */
    @JavascriptInterface
    void setNavigationColor(String info);

    @JavascriptInterface
    void hideMore();

    @JavascriptInterface
    void showMore();

    @JavascriptInterface
    void tel(String tel);

    @JavascriptInterface
    void sms(String sms);

    @JavascriptInterface
    void toUserHome(String userId);

    @JavascriptInterface
    void toUserHomeByName(String name);

    @JavascriptInterface
    void commentBar(String commentBar);

    @JavascriptInterface
    void toComment(String comment);

    @JavascriptInterface
    void newWin(String newWin);

    @JavascriptInterface
    void report(String report);

    @JavascriptInterface
    void scanQR();

    /**
     * pay and alipay both take the order as one string, whose format this interface does not fix.
     */
    @JavascriptInterface
    void pay(String order);

    @JavascriptInterface
    void alipay(String order);
}
