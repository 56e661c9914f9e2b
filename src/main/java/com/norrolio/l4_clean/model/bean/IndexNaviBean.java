/*
 * Supplies a navigation grid as a column count and a list of items. Each item exposes its picture
 * string and its title text through the INaviGridItems interfaces.
 */
package com.norrolio.l4_clean.model.bean;

import com.norrolio.l4_clean.adapter.multi_type.common.INaviGridItems;

import java.util.List;

public class IndexNaviBean implements INaviGridItems<String> {

    List<Item> items;

    /**
     * The initializer 4 is always overwritten by the only constructor.
     */
    private int columns = 4;

    public IndexNaviBean(int columns, List<Item> items) {
        this.columns = columns;
        this.items = items;
    }

    @Override
    public List<Item> getNaviGridItems() {
        return items;
    }

    @Override
    public int getColumns() {
        return columns;
    }

    /**
     * link is a public field that the INaviGridItems.Item interface does not expose.
     */
    public static class Item implements INaviGridItems.Item<String> {
        public String pic;
        public String title;
        public String link;

        @Override
        public String getPicture() {
            return pic;
        }

        @Override
        public CharSequence getText() {
            return title;
        }
    }
}
