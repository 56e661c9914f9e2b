package com.norrolio.arad.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrolio.arad.utils.BarUtils;

/**
 * Sets up an activity's status bar. Calls chain; init() applies them.
 * <ul>
 * <li>statusBarColor: the bar's colour;</li>
 * <li>statusBarView: the layout draws under a transparent bar, and this view, sized to the bar,
 * stands where the bar is (coloured when a colour is set);</li>
 * <li>fitsSystemWindows: the content keeps clear of the bar;</li>
 * <li>statusBarDarkFont: dark bar icons; where the system cannot, the bar is darkened by alpha;</li>
 * <li>keyboardEnable: the window shrinks to make room for the keyboard.</li>
 * </ul>
 */
public class ImmersionBar {

    private final Activity activity;
    private Integer statusBarColor;
    private View statusBarView;
    private boolean fitsSystemWindows;
    private boolean darkFont;
    private float darkAlpha;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkAlpha = alpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        Integer color = statusBarColor;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = blendBlack(color != null ? color : Color.TRANSPARENT, darkAlpha);
            }
        }
        if (statusBarView != null) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = BarUtils.getStatusBarHeight(activity);
                statusBarView.setLayoutParams(params);
            }
            if (color != null) {
                statusBarView.setBackgroundColor(color);
            }
        } else if (color != null) {
            window.setStatusBarColor(color);
        }
        window.getDecorView().setSystemUiVisibility(uiFlags);
        if (fitsSystemWindows) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1 - alpha;
        return Color.argb(Math.max(Color.alpha(color), (int) (255 * alpha)),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
