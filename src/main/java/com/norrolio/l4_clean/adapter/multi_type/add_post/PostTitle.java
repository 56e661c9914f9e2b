/*
 * Holds a post's title text together with the column info bean chosen for it.
 */
package com.norrolio.l4_clean.adapter.multi_type.add_post;

import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;

public class PostTitle {
    public AddColumnInfoBean info;
    public String title;
}
