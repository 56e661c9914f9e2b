/*
 * Splash screen that fires four startup requests at once and, once they have finished, runs a
 * countdown that opens MainActivity. onCreate captures the WebView user agent, sets up the window
 * and calls doBiz, which merges the login, index config, index page and first-page requests; each
 * of these swaps most failures for a fallback item. The first-page request stores mFirstPage,
 * which decides the ad image, the skip button and the countdown length, and which the ad click
 * reads for its link. The skip button, the ad click and the countdown's end all leave through
 * gotoMain, which cancels the timer and finishes this activity.
 */
package com.norrolio.l4_clean.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.support.log.KLog;
import com.norrolio.arad.support.rxjava.RxManager;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.api.APIManager;
import com.norrolio.l3_common.model.api.ApiService;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.FirstPage;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {
    @BindView(R.id.img_splash_ad)
    ImageView imgSplashAd;
    @BindView(R.id.btn_jump_over)
    Button btnJumpOver;

    /**
     * Holds the merged subscription from doBiz so onDestroy can dispose it.
     */
    private final RxManager rxManager = new RxManager();
    /**
     * At most one timer is live: startCountDown cancels the previous one before replacing it, and
     * gotoMain cancels it so a pending onFinish does not call gotoMain again.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by doGetFirstPages from the first entry of the response; stays null if the list is empty
     * or the request fails, and onComplete treats null as no ad.
     */
    private FirstPage mFirstPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化userAgent
        APIManager.webViewUserAgent = new WebView(this).getSettings().getUserAgentString();

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_start);
        // Binding must follow setContentView, since it looks up imgSplashAd and btnJumpOver in the
        // inflated layout.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        doBiz();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the startup requests and stops the countdown so their callbacks do not touch
        // this activity after it is destroyed.
        rxManager.clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void doBiz() {
        // merge subscribes to all four sources at once; onComplete runs only after every one has
        // completed, while the first error ends the stream through onError instead, and both paths
        // start a countdown.
        Observable.merge(doGetFirstPages(), doLogin(), doGetConfig(), doGetPages())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        rxManager.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        KLog.d(e.getMessage());
                        startCountDown(3000);
                    }

                    @Override
                    public void onComplete() {
                        // 启动页面、tab页面配置数据加载完成
                        if (mFirstPage == null) {
                            // No first-page data: no ad is shown and the wait falls back to the
                            // same 3000 ms as the error path, with the skip button left as it was.
                            startCountDown(3000);

                        } else {
                            // The ad image is loaded only when both the count and the list report
                            // at least one picture, and only the first URL is used.
                            if (mFirstPage.getPic_count() > 0
                                    && mFirstPage.getPic_arr() != null
                                    && mFirstPage.getPic_arr().size() > 0) {
                                String picPath = mFirstPage.getPic_arr().get(0).getUrl();
                                Glide.with(StartActivity.this).load(picPath).into(imgSplashAd);
                            }
                            // 显示跳过按钮
                            btnJumpOver.setVisibility(View.VISIBLE);
                            // Duration is in seconds: 5 becomes 5000 ms, which startCountDown
                            // stretches to a 5500 ms timer.
                            startCountDown(mFirstPage.getDuration() * 1000);
                        }
                    }
                });
    }

    /*
     * 同步登录
     * */
    private Observable<Object> doLogin() {
        String userId = AppHolder.getInstance().user.getUser_id();
        Observable<Object> rsp;
        if (userId == null) {
            // Signed out: the cached user agent is cleared and an empty User is emitted so the
            // merge still receives an item from this source.
            APIManager.userAgent = null;
            rsp = Observable.just(new User());

        } else {
            // A failed re-login is turned into an empty User so it cannot end the merged startup
            // stream; the cast lets it merge with the other Object streams.
            rsp = AccountLoginUtil.loginWithId(userId)
                    .onErrorReturnItem(new User())
                    .cast(Object.class);
        }

        return rsp;
    }

    /*
     * 获取 index 配置
     * 失败就用已有的
     * */
    private Observable<Object> doGetConfig() {
        return API.getInstance(ApiService.class).getIndexConfig()
                .compose(RxHelper.handleResult())
                .<Object>map(indexConfig -> {
                    //服务器如果有配置，读服务器的
                    AppHolder.getInstance().setConfig(indexConfig);
                    return indexConfig;
                })
                .onErrorReturnItem(AppHolder.getInstance().config);
    }


    /*
     * 获取index 页面配置
     * */
    private Observable<Object> doGetPages() {
        return API.getInstance(L4ApiService.class)
                .indexPage()
                .compose(RxHelper.handleJsonResult())
                .<Object>map(indexPage -> {
                    // The JSON result is converted and stored, and the item emitted is the value
                    // read back from AppHolder after the store.
                    AppHolder.getInstance().setIndexPage(JsonHelper.from(indexPage));
                    return AppHolder.getInstance().indexPage;
                })
                .onErrorReturnItem(AppHolder.getInstance().indexPage);
    }

    /*
     * 获取first page的配置信息
     * */
    private Observable<FirstPage> doGetFirstPages() {
        // Requests the list stored under the "first_page" key; only its first entry is kept, in
        // mFirstPage, shared with onComplete and the ad click.
        return API.getInstance(L4ApiService.class)
                .getFirstPageConfig("first_page")
                .compose(RxHelper.handleListResult())
                .map(new Function<List<FirstPage>, FirstPage>() {
                    @Override
                    public FirstPage apply(List<FirstPage> firstPages) throws Exception {
                        if (firstPages != null && firstPages.size() > 0) {
                            mFirstPage = firstPages.get(0);

                        }
                        return mFirstPage;
                    }
                })
                .onErrorReturnItem(new FirstPage());
    }

    @OnClick({R.id.img_splash_ad, R.id.btn_jump_over})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_splash_ad:
                // 点击启动广告默认跳转到首页
                gotoMain();
                // MainActivity is opened first; then the ad's link, if not blank after trimming,
                // goes to UrlDistributor, whose result is subscribed with no handlers.
                if (mFirstPage != null) {
                    String link = mFirstPage.getLink();
                    if (link != null && !TextUtils.isEmpty(link.trim())) {
                        UrlDistributor.distribute(link).subscribe();
                    }
                }
                break;
            case R.id.btn_jump_over:
                gotoMain();
                break;
        }
    }

    /*
     * 启动倒计时
     * */
    private void startCountDown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The extra 500 ms keeps labels on whole seconds under integer division: for 3000 the
        // timer runs 3500 ms, so ticks near 3500, 2500 and 1500 show 3s, 2s and 1s, while without
        // it a tick arriving late at 1999 would already show 1s.
        countDownTimer = new CountDownTimer(millisInFuture + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnJumpOver.setText(String.format(Locale.CHINA, "%ds跳过", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnJumpOver.setText(R.string.jump_over_0s);
                gotoMain();
            }
        }.start();
    }

    private void gotoMain() {
        // Cancelling stops a running countdown from reaching gotoMain again after a click; finish
        // removes the splash so Back from MainActivity does not return here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
