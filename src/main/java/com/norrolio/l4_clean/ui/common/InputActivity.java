/*
 * Text-entry screen that is opened for a result and hands the typed text back to the caller.
 * Builder writes title, max length, hint, initial content, a single-line flag and an extData
 * bundle into intent extras, then starts the screen from either an Activity or a Fragment with the
 * given request code. onCreate reads those extras to set up the EditText, and the toolbar title
 * comes from the "title" extra. The right toolbar button sends back a result intent with "content"
 * and the same extData bundle, so the caller can tell which request the reply answers. Each text
 * change enables or dims that button, depending on whether the field is empty.
 */
package com.norrolio.l4_clean.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;

public class InputActivity extends LTBaseActivity {

    @BindView(R.id.edit_content)
    EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // -1 means no limit, both when the extra is missing and as Builder's default. Any other
        // value, for example 20, caps input at 20 characters through a LengthFilter.
        int maxLength = intent.getIntExtra("maxLength", -1);
        if (maxLength != -1) {
            editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            // An empty filter array replaces any filters the EditText already had, so no length
            // cap remains.
            editContent.setFilters(new InputFilter[]{});
        }

        String hint = intent.getStringExtra("hint");
        if (!TextUtils.isEmpty(hint)) {
            editContent.setHint(hint);
        }

        // The content is set after the filters, so text longer than maxLength is cut by the
        // LengthFilter when it is set.
        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            editContent.setText(content);
        }

    }

    @Override
    public String setupToolBarTitle() {
        // A missing or empty extra gives an empty title rather than null.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // Back from the toolbar goes through onBackPressed, and no result is set here.
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        // The view passed in must be a TextView, or this cast throws ClassCastException.
        final TextView textView = (TextView) rightButton2;
        textView.setText("完成");
        rightButton2.setOnClickListener(v -> {
            String content = editContent.getText().toString();
            // The alternation lists \r\n first, so "a\r\nb" becomes "a b" rather than "a  b". Each
            // line break becomes exactly one space.
            if (getIntent().getBooleanExtra("singleLine", false)) {
                content = content.replaceAll("\r\n|\n|\r", " ");
            }

            Intent intent = new Intent();
            intent.putExtra("content", content);
            // extData is handed back as the caller supplied it, and is null if Builder never set
            // it.
            intent.putExtra("extData", getIntent().getBundleExtra("extData"));

            setResult(RESULT_OK, intent);
            finish();
        });
        return true;
    }

    /**
     * ButterKnife calls this after every edit. An empty field disables the confirm button and
     * gives it a half-transparent white text, and any text re-enables it with plain white.
     */
    @OnTextChanged(R.id.edit_content)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        TextView toolbarRightbtn = (TextView) getToolBarRightButton2();
        if (toolbarRightbtn != null) {
            if (text.length() == 0) {
                getToolBarRightButton2().setEnabled(false);
                toolbarRightbtn.setTextColor(Color.parseColor("#80ffffff"));
            } else {
                toolbarRightbtn.setEnabled(true);
                toolbarRightbtn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Collects the launch options. Only the extras set here are read by onCreate.
     */
    public static class Builder {
        private Activity activity;
        private Fragment fragment;

        private int requestCode;

        private String title;
        /**
         * -1 is the sentinel that onCreate treats as no length limit.
         */
        private int maxLength = -1;
        private String hint;
        private String content;

        private Bundle extData;

        private boolean singleLine;

        public Builder(@NonNull Activity context, int requestCode) {
            this.activity = context;
            this.requestCode = requestCode;
        }

        /**
         * Each constructor sets only one of activity and fragment. start() checks fragment first.
         */
        public Builder(@NonNull Fragment fragment, int requestCode) {
            this.fragment = fragment;
            this.requestCode = requestCode;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder singleLine(boolean isSingleLine) {
            this.singleLine = isSingleLine;
            return this;
        }

        public Builder withExtData(Bundle extData) {
            this.extData = extData;
            return this;
        }

        public void start() {
            Intent intent;
            // The fragment must be attached, so that getContext() gives a context for the Intent.
            if (fragment != null) {
                intent = new Intent(fragment.getContext(), InputActivity.class);
            } else {
                intent = new Intent(activity, InputActivity.class);
            }

            // Every extra is written even when it is null. Null strings are skipped by the isEmpty
            // checks in onCreate.
            intent.putExtra("title", title);
            intent.putExtra("maxLength", maxLength);
            intent.putExtra("hint", hint);
            intent.putExtra("content", content);
            intent.putExtra("singleLine", singleLine);
            intent.putExtra("extData", extData);

            // Launching through the fragment sends the result to the fragment's onActivityResult
            // instead of the activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
