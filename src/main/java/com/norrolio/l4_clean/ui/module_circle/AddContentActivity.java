/*
 * Screen that only inflates the activity_add_content layout on creation and adds no behaviour
 * beyond LTBaseActivity.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.os.Bundle;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

/**
 * 添加主题内容
 */
public class AddContentActivity extends LTBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content);
    }
}
