/*
 * Stand-in for Banner (com.youth.banner.listener), which no registry serves: a tap on a page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * position: the tapped picture's index (from 0) in the list given to update.
     */
    void OnBannerClick(int position);
}
