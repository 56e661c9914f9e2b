/*
 * Runs the user settings screen: each row opens another screen, opens a web page through
 * UrlDistributor, or shows a cache-clear dialog, and the button logs out. Cache work runs off the
 * main thread. readCacheSize computes a size string on an IO thread and shows it in the cache row.
 * deleteCache clears the cache the same way and then calls readCacheSize to refresh that text.
 * Every subscription is registered with mRxManage from the base class.
 */
package com.norrolio.l4_clean.ui.module_mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l3_common.router.UrlDistributor;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.util.DataCleanManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 个人设置
 *
 */
@Route(path = "/dh/setting")
public class SettingsActivity extends LTBaseActivity {

    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_account_safety)
    LinearLayout llAccountSafety;
    @BindView(R.id.ll_msg_notify)
    LinearLayout llMsgNotify;
    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R.id.ll_biz)
    LinearLayout llBiz;
    @BindView(R.id.ll_cache)
    LinearLayout llCache;
    @BindView(R.id.btn_quit_account)
    Button btnQuitAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // Starts the size lookup at once; its text arrives later on the main thread, after
        // onCreate has returned.
        readCacheSize();
        //初始化版本号
        TextView about = llAbout.findViewById(R.id.title);
        about.setText("关于"+"("+ "3.1.1"+")");
    }

    @Override
    public String setupToolBarTitle() {
        return "设置";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(e -> onBackPressed());
        return true;
    }


    @OnClick({R.id.btn_quit_account, R.id.ll_about, R.id.ll_biz, R.id.ll_cache, R.id.ll_privacy, R.id.ll_msg_notify, R.id.ll_account_safety})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_quit_account://退出登录
                // Logs out through AccountLoginUtil and then closes this screen.
                AccountLoginUtil.logout();
                finish();
                break;
            case R.id.ll_about://关于
                // subscribe() with no observer only starts the distribution; its result is not
                // used here.
                UrlDistributor.distribute("http://appapi.bbs.example/mag/user/v1/user/about").subscribe();
                break;
            case R.id.ll_biz://商务合作,广告合作
                UrlDistributor.distribute("http://appapi.bbs.example/mag/user/v1/user/business").subscribe();
                break;
            case R.id.ll_cache:
                // The cache is cleared only after the user confirms; the cancel button is given no
                // action.
                new AlertFragment.Builder(this)
                        .setTitle(R.string.alert_title)
                        .setMessage("你确定删除缓存文件吗")
                        .setNegativeButton(R.string.alert_cancel, null)
                        .setPositiveButton(R.string.alert_confirm, (dialog, which) -> deleteCache())
                        .create()
                        .show(getSupportFragmentManager(), "alert_clean");
                break;
            case R.id.ll_privacy:
                startActivity(PrivacySettingActivity.class);
                break;
            case R.id.ll_msg_notify:
                startActivity(MessageSettingActivity.class);
                break;
            case R.id.ll_account_safety:
                startActivity(AccountSafetyActivity.class);
                break;
        }
    }

    /**
     * 删除缓存
     */
    private void deleteCache() {
        // The clear runs on an IO thread and emits one placeholder object, which only tells onNext
        // on the main thread that the work is done.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            DataCleanManager.clearAllCache(SettingsActivity.this);
            e.onNext(new Object());
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Re-reading the size after the clear updates the cache row to the new
                        // total.
                        readCacheSize();
                        ToastUtils.showShort("缓存已清除");
                    }
                });
    }

    private void readCacheSize() {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // The size arrives as ready-made display text, produced on an IO thread.
            e.onNext(DataCleanManager.getTotalCacheSize(SettingsActivity.this));
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        // The text goes into the describe view inside the cache row, which is
                        // looked up from llCache each time.
                        TextView describe = llCache.findViewById(R.id.describe);
                        describe.setText(s);
                    }
                });
    }

}
