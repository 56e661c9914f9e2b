/*
 * Describes a navigation grid: its cells, each with a picture and text, and its column count.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import java.util.List;

public interface INaviGridItems<T> {

    List<? extends Item<? extends T>> getNaviGridItems();

    int getColumns();

    interface Item<T> {
        T getPicture();
        CharSequence getText();
    }
}
