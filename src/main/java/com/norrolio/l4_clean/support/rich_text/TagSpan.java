package com.norrolio.l4_clean.support.rich_text;

import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

/**
 * Colours a mention (text: the mention it covers, e.g. "@name ") and carries tags by key, like
 * View.setTag(int, Object).
 */
public class TagSpan extends ForegroundColorSpan {

    private final SparseArray<Object> tags = new SparseArray<>();

    public TagSpan(String text, int color) {
        super(color);
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public Object getTag(int key) {
        return tags.get(key);
    }
}
