/*
 * Hosts one WebFragment in the base layout's content area and lets that fragment decide the
 * toolbar's right button; the left button goes back.
 */
package com.norrolio.l4_clean.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.l3_common.router.RouterPath;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

/**
 * 网页: WebFragment 加载 intent 的 "url"
 */
@Route(path = RouterPath.WEB)
public class WebActivity extends LTBaseActivity {

    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated the FragmentManager has already restored the fragment,
        // so it is looked up first and created only when missing; adding it again would stack a
        // second copy.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.arad_content);
        if (webFragment == null) {
            webFragment = new WebFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.arad_content, webFragment).commit();
        }
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    /**
     * 菜单按钮由网页决定
     */
    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_more);
        // The icon is set before asking the fragment, and the fragment's return value decides
        // whether the button is used; this relies on webFragment having been assigned in onCreate.
        return webFragment.setupToolBarRightButton1(rightButton1);
    }
}
