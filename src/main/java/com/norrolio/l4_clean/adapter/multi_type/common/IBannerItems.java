/*
 * Supplies the pictures for a banner item and the list of titles shown with them.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import java.util.List;

public interface IBannerItems<T> {

    List<? extends T> getPictures();

    List<String> getTitles();
}
