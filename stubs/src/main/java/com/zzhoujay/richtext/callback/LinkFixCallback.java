/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: lets the caller style
 * each link of the HTML.
 */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.LinkHolder;

public interface LinkFixCallback {

    void fix(LinkHolder holder);
}
