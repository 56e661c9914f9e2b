/*
 * Wraps another MagAndroidClient and forwards each bridge call to it on the main thread. WebView
 * invokes @JavascriptInterface methods on a background thread, so every method here posts a lambda
 * to a Handler bound to the main Looper and returns at once. The target then does the real work on
 * the UI thread, where view updates are allowed. Posted calls run in the order they were posted,
 * and the page script gets no result or exception back from the target. When DEBUG is on, each
 * call is also shown as a toast and logged before it is posted.
 */
package com.norrolio.l4_clean.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norrolio.arad.utils.ToastUtils;

/**
 * des 避免 Javascript Thread，主要作用限制在 UiThread
 */
public class MagAndroidClientProxy implements MagAndroidClient {

    private MagAndroidClient target;

    /**
     * Bound to the main Looper when the proxy is constructed, so the proxy can be built on any
     * thread and every posted runnable still runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Boolean.valueOf("false") yields false, so every DEBUG branch is skipped. Because valueOf is
     * a method call and not a compile-time constant, javac keeps those branches in the bytecode.
     */
    private static final boolean DEBUG = Boolean.valueOf("false");

    /**
     * The target is reached only through posted runnables, so its methods run on the main thread
     * whichever thread called the proxy.
     */
    public MagAndroidClientProxy(@NonNull MagAndroidClient target) {
        this.target = target;
    }

    @JavascriptInterface
    @Override
    public void setTitle(final String title) {
        if (DEBUG) print("setTitle " + title);
        // Example: a script calls setTitle("Home"), and the call returns immediately. The title
        // change runs later, when the main looper reaches the runnable, so script code right after
        // the call cannot assume the change has happened.
        handler.post(() -> target.setTitle(title));
    }

    @JavascriptInterface
    @Override
    public void getLocation() {
        if (DEBUG) print("getLocation");
        // Argument-free calls are forwarded the same way. Any result has to reach the page through
        // the target, since these methods return void.
        handler.post(() -> target.getLocation());
    }

    @JavascriptInterface
    @Override
    public void mapPick() {
        if (DEBUG) print("mapPick");
        handler.post(() -> target.mapPick());
    }

    @JavascriptInterface
    @Override
    public void closeWin() {
        if (DEBUG) print("closeWin");
        handler.post(() -> target.closeWin());
    }

    @JavascriptInterface
    @Override
    public void previewImage(final String picJson) {
        if (DEBUG) print("previewImage " + picJson);
        handler.post(() -> target.previewImage(picJson));
    }

    @JavascriptInterface
    @Override
    public void picPick(final String picJson) {
        if (DEBUG) print("picPick " + picJson);
        handler.post(() -> target.picPick(picJson));
    }

    @JavascriptInterface
    @Override
    public void camera(final String cameraJson) {
        if (DEBUG) print("camera " + cameraJson);
        handler.post(() -> target.camera(cameraJson));
    }

    @JavascriptInterface
    @Override
    public void setData(final String json) {
        if (DEBUG) print("setData " + json);
        handler.post(() -> target.setData(json));
    }

    @JavascriptInterface
    @Override
    public void share(final String share) {
        if (DEBUG) print("share " + share);
        handler.post(() -> target.share(share));
    }

    @JavascriptInterface
    @Override
    public void socialBind(final String social) {
        if (DEBUG) print("socialBind " + social);
        handler.post(() -> target.socialBind(social));
    }

    @JavascriptInterface
    @Override
    public void report(final String stringJson) {
        if (DEBUG) print("report " + stringJson);
        handler.post(() -> target.report(stringJson));
    }

    @JavascriptInterface
    @Override
    public void scanQR() {
        if (DEBUG) print("scanQR");
        handler.post(() -> target.scanQR());
    }

    @JavascriptInterface
    @Override
    public void actionSheet(final String json) {
        if (DEBUG) print("actionSheet " + json);
        handler.post(() -> target.actionSheet(json));
    }

    @JavascriptInterface
    @Override
    public void toast(final String toast) {
        if (DEBUG) print("toast " + toast);
        handler.post(() -> target.toast(toast));
    }

    @JavascriptInterface
    @Override
    public void dialog(final String dialog) {
        if (DEBUG) print("dialog " + dialog);
        handler.post(() -> target.dialog(dialog));
    }

    @JavascriptInterface
    @Override
    public void progress() {
        if (DEBUG) print("progress");
        handler.post(() -> target.progress());
    }

    @JavascriptInterface
    @Override
    public void hideProgress() {
        if (DEBUG) print("hideProgress");
        handler.post(() -> target.hideProgress());
    }

    @JavascriptInterface
    @Override
    public void showNavigation() {
        if (DEBUG) print("showNavigation");
        handler.post(() -> target.showNavigation());
    }

    @JavascriptInterface
    @Override
    public void hideNavigation() {
        if (DEBUG) print("hideNavigation");
        handler.post(() -> target.hideNavigation());
    }

    /**
     * info is not declared final but is effectively final, which is all a Java 8 lambda needs to
     * capture it.
     */
    @JavascriptInterface
    @Override
    public void setNavigationColor(String info) {
        if (DEBUG) print("setNavigationColor " + info);
        handler.post(() -> target.setNavigationColor(info));
    }

    @JavascriptInterface
    @Override
    public void hideMore() {
        if (DEBUG) print("hideMore");
        handler.post(() -> target.hideMore());
    }

    @JavascriptInterface
    @Override
    public void showMore() {
        if (DEBUG) print("showMore");
        handler.post(() -> target.showMore());
    }

    /**
     * 呼叫电话
     */
    @JavascriptInterface
    @Override
    public void tel(final String phone) {
        // The phone string is forwarded exactly as given; null or empty values reach the target
        // unchanged.
        if (DEBUG) print("tel " + phone);
        handler.post(() -> target.tel(phone));
    }

    /**
     * 跳转短信界面
     */
    @JavascriptInterface
    @Override
    public void sms(final String sms) {
        if (DEBUG) print("sms " + sms);
        handler.post(() -> target.sms(sms));
    }

    @JavascriptInterface
    @Override
    public void toLogin() {
        if (DEBUG) print("toLogin");
        handler.post(() -> target.toLogin());
    }

    /**
     * 跳转用户详情页
     */
    @JavascriptInterface
    @Override
    public void toUserHome(final String userId) {
        if (DEBUG) print("toUserHome " + userId);
        handler.post(() -> target.toUserHome(userId));
    }

    @JavascriptInterface
    @Override
    public void toUserHomeByName(String name) {
        if (DEBUG) print("toUserHomeByName " + name);
        handler.post(() -> target.toUserHomeByName(name));
    }

    /**
     * 添加评论状态栏
     */
    @JavascriptInterface
    @Override
    public void commentBar(final String commentBar) {
        if (DEBUG) print("commentBar " + commentBar);
        handler.post(() -> target.commentBar(commentBar));
    }

    /**
     * 跳转评论页面
     */
    @JavascriptInterface
    @Override
    public void toComment(final String comment) {
        if (DEBUG) print("toComment " + comment);
        handler.post(() -> target.toComment(comment));
    }

    @JavascriptInterface
    @Override
    public void newWin(final String newWin) {
        if (DEBUG) print("newWin " + newWin);
        handler.post(() -> target.newWin(newWin));

    }

    @JavascriptInterface
    @Override
    public void pay(final String order) {
        if (DEBUG) print("pay " + order);
        handler.post(() -> target.pay(order));
    }

    @JavascriptInterface
    @Override
    public void alipay(String order) {
        if (DEBUG) print("alipay " + order);
        handler.post(() -> target.alipay(order));
    }

    @JavascriptInterface
    @Override
    public void phoneBind() {
        if (DEBUG) print("phoneBind");
        handler.post(() -> target.phoneBind());
    }

    @JavascriptInterface
    @Override
    public void qqConnectLogin(String info) {
        // As with every other argument here, info is passed through untouched; the proxy does no
        // parsing or validation.
        if (DEBUG) print("qqConnectLogin " + info);
        handler.post(() -> target.qqConnectLogin(info));
    }

    /**
     * Reached only when DEBUG is true. Shows msg in a short toast via ToastUtils and writes it to
     * logcat under the tag TAG-MagAndroidClient.
     */
    private void print(String msg) {
        ToastUtils.showShort(msg);
        Log.d("TAG-MagAndroidClient", msg);
    }


}
