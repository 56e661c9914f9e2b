/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: how one link of the
 * HTML is drawn.
 */
package com.zzhoujay.richtext;

public class LinkHolder {

    int color;
    boolean underLine = true;

    LinkHolder(int color) {
        this.color = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }
}
