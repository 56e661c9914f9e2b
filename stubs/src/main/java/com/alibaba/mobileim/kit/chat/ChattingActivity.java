/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: the chat screen's
 * activity. It hosts the ChattingFragment of one account's chat with one contact.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class ChattingActivity extends AppCompatActivity {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CONTACT = "contact";
    private static final String EXTRA_APP_KEY = "appKey";

    public static Intent createIntent(Context context, String account, String contact, String appKey) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_CONTACT, contact);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment shows its own title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ChattingFragment.newInstance(intent.getStringExtra(EXTRA_ACCOUNT),
                            intent.getStringExtra(EXTRA_CONTACT), intent.getStringExtra(EXTRA_APP_KEY)))
                    .commit();
        }
    }
}
