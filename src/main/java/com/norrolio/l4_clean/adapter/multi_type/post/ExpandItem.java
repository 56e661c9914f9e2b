/*
 * Checked state of the expand toggle row, written by ExpandItemViewBinder.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

public class ExpandItem {
    public boolean isExpanded;
}
