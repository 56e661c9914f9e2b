/*
 * Stand-in for SimpleText (com.jaychang.st), which no registry serves: a SpannableString whose
 * selected ranges get a text colour and a click listener.
 */
package com.jaychang.st;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleText extends SpannableString {

    private final Context context;

    /**
     * Ranges chosen by the last selection call; the styling calls apply to these.
     */
    private final List<Range> ranges = new ArrayList<>();

    private SimpleText(Context context, CharSequence text) {
        super(text);
        this.context = context;
    }

    public static SimpleText create(Context context, String text) {
        return new SimpleText(context, text);
    }

    /**
     * Selects the last occurrence of target (nothing when it does not occur).
     */
    public SimpleText last(String target) {
        ranges.clear();
        int start = toString().lastIndexOf(target);
        if (start >= 0) {
            ranges.add(new Range(start, start + target.length()));
        }
        return this;
    }

    public SimpleText textColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        for (Range range : ranges) {
            setSpan(new ForegroundColorSpan(color), range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Makes the selected ranges clickable in textView; the listener gets this text, the clicked
     * range and the range's tag (none is set here, so null).
     */
    public SimpleText onClick(TextView textView, final OnTextClickListener listener) {
        for (final Range range : ranges) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClicked(SimpleText.this, range, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the colour given by textColor and draws no underline.
                }
            }, range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
