package com.norrolio.l4_clean.util;

import android.view.View;
import android.view.ViewGroup;

import com.norrolio.arad.utils.SizeUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Springy pull for a PtrFrameLayout whose content stays in place: the dynamic view (a header
 * background) grows by the pulled distance, and the progress view shows and turns with the pull and
 * while refreshing.
 */
public class PtrSpringHelper implements PtrUIHandler {

    private View progressView;
    private View dynamicView;
    private int minHeight;

    public PtrSpringHelper() {
    }

    public PtrSpringHelper(View progressView, View bgView, int height) {
        this.progressView = progressView;
        setDynamicView(bgView, height);
    }

    /**
     * @param minHeight the view's height when nothing is pulled
     */
    public PtrSpringHelper setDynamicView(View view, int minHeight) {
        this.dynamicView = view;
        this.minHeight = minHeight;
        return this;
    }

    /**
     * @param refreshable false: the pull only stretches, a release never starts a refresh (the
     *                    caller sets no handler of its own)
     */
    public PtrSpringHelper attachTo(PtrFrameLayout frame, boolean refreshable) {
        View header = new View(frame.getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(60)));
        frame.setHeaderView(header);
        frame.setPinContent(true);
        frame.addPtrUIHandler(this);
        if (!refreshable) {
            frame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    frame.refreshComplete();
                }
            });
        }
        setProgress(false, 0);
        return this;
    }

    private void setProgress(boolean shown, float rotation) {
        if (progressView != null) {
            progressView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            progressView.setRotation(rotation);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setProgress(false, 0);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setProgress(true, 0);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (progressView != null) {
            progressView.animate().rotationBy(360 * 20).setDuration(20_000).start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (progressView != null) {
            progressView.animate().cancel();
        }
        setProgress(false, 0);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        int pulled = indicator.getCurrentPosY();
        if (dynamicView != null && dynamicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
            params.height = minHeight + pulled;
            dynamicView.setLayoutParams(params);
        }
        if (progressView != null && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            progressView.setRotation(pulled);
        }
    }
}
