/*
 * Stand-in for SimpleText (com.jaychang.st), which no registry serves: the click callback of a
 * clickable range.
 */
package com.jaychang.st;

public interface OnTextClickListener {

    void onClicked(CharSequence text, Range range, Object tag);
}
