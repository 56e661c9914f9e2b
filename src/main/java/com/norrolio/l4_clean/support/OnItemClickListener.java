package com.norrolio.l4_clean.support;

/**
 * data 点击回调，data 可以是某个model或者 自定义model，也可以是view
 * 因为点击操作是来自 具体的adapter类，
 * T: 某个model
 * position : 点击的adapter中item 的位置
 */

public interface OnItemClickListener<T> {
    /**
     * Called by an adapter on click; position is the item's adapter index.
     */
    void onItemClick(T t, int position);
}
