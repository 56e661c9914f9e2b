/*
 * Holds one forum header's JSON plus the filters chosen on it. requireUpdate both lets
 * ForumHeadViewBinder redraw the item and makes isContentTheSame report changed content.
 */
package com.norrolio.l4_clean.adapter.multi_type.post;

import com.norrolio.l3_common.support.diff.SameCallback;
import com.norrolio.l3_common.util.JsonHelper;

public class ForumInfo implements SameCallback<ForumInfo> {

    public final JsonHelper json = new JsonHelper();

    public String checkedThreadType; // 当前分类
    public String orderId;
    public boolean isEssence;

    public boolean requireUpdate;

    @Override
    public boolean isItemTheSame(ForumInfo object) {
        return this == object;
    }

    @Override
    public boolean isContentTheSame(ForumInfo object) {
        return !requireUpdate;
    }
}
