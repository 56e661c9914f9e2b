/*
 * Wraps one search text as a CharSequence, set at construction and read-only afterward.
 */
package com.norrolio.l4_clean.model.bean;

public class SearchBean {

    private CharSequence searchText;

    public SearchBean(CharSequence searchText) {
        this.searchText = searchText;
    }

    public CharSequence getSearchText() {
        return searchText;
    }
}
