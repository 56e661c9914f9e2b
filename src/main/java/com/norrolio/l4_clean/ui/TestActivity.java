/*
 * Shows the activity_test layout on top of LTBaseActivity and does nothing else.
 */
package com.norrolio.l4_clean.ui;

import android.os.Bundle;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

public class TestActivity extends LTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
    }
}
