package com.norrolio.arad.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrolio.arad.support.rxjava.RxManager;
import com.norrolio.arad.utils.statusbar.ImmersionBar;
import com.norrolio.l4_clean.R;

/**
 * Activity with a toolbar above its content (left button, title, two right buttons) and an
 * optional presenter: when a subclass names concrete P and M, both are made and joined to it.
 * <p>
 * The setupToolBar* hooks and setStatusBar run after the subclass's onCreate, so they may read
 * what onCreate set up. A hook returning true shows its button.
 */
public class ToolBarActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity implements BaseView {

    public P mPresenter;

    protected M mModel;

    protected RxManager mRxManage = new RxManager();

    protected ImmersionBar mImmersionBar;

    private Toolbar mToolbar;
    private ViewGroup mContent;
    private TextView mTitle;
    private View mLeftButton;
    private View mRightButton1;
    private View mRightButton2;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar takes the place of the window's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.arad_activity_toolbar);
        mToolbar = findViewById(R.id.arad_toolbar);
        mContent = findViewById(R.id.arad_content);
        mTitle = findViewById(R.id.toolbar_title);
        mLeftButton = findViewById(R.id.toolbar_left_btn);
        mRightButton1 = findViewById(R.id.toolbar_right_btn1);
        mRightButton2 = findViewById(R.id.toolbar_right_btn2);

        Object[] mvp = MvpCreator.create(this, ToolBarActivity.class);
        if (mvp != null) {
            mPresenter = (P) mvp[0];
            mModel = (M) mvp[1];
        }
    }

    /**
     * The layout goes below the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent, true);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setStatusBar();
        setupToolBar();
    }

    private void setupToolBar() {
        String title = setupToolBarTitle();
        if (title != null) {
            mTitle.setText(title);
        }
        if (setupToolBarLeftButton(mLeftButton)) {
            mLeftButton.setVisibility(View.VISIBLE);
            hideHomeAsUp();
        } else {
            mLeftButton.setVisibility(View.GONE);
        }
        mRightButton1.setVisibility(setupToolBarRightButton1(mRightButton1) ? View.VISIBLE : View.GONE);
        mRightButton2.setVisibility(setupToolBarRightButton2(mRightButton2) ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours the status bar; a layout with an arad_status_bar view gets that view as the bar's
     * backing instead.
     */
    protected void setStatusBar() {
        mImmersionBar = ImmersionBar.with(this);
        View statusBar = findViewById(R.id.arad_status_bar);
        if (statusBar != null) {
            mImmersionBar.statusBarView(statusBar).init();
        } else {
            mImmersionBar.statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        }
    }

    /**
     * @return the title, or null to leave it as it is
     */
    public String setupToolBarTitle() {
        return null;
    }

    public boolean setupToolBarLeftButton(View leftButton) {
        return false;
    }

    public boolean setupToolBarRightButton1(View rightButton1) {
        return false;
    }

    public boolean setupToolBarRightButton2(View rightButton2) {
        return false;
    }

    public TextView getToolBarTitle() {
        return mTitle;
    }

    public View getToolBarLeftButton() {
        return mLeftButton;
    }

    public View getToolBarRightButton1() {
        return mRightButton1;
    }

    public View getToolBarRightButton2() {
        return mRightButton2;
    }

    /**
     * Drops the toolbar's own navigation icon when the left button stands in its place.
     */
    public void hideHomeAsUp() {
        mToolbar.setNavigationIcon(null);
    }

    /**
     * There is no swipe-to-go-back here, so nothing to turn off.
     */
    public void disableSlideBack() {
    }

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }

    @Override
    public void hideProgress() {
        showProgress(false);
    }

    @Override
    protected void onDestroy() {
        mRxManage.clear();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
