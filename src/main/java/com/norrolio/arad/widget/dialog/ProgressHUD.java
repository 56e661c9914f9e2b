package com.norrolio.arad.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrolio.l4_clean.R;

/**
 * A small dialog with a spinner and an optional message, shown while work runs.
 */
public class ProgressHUD extends Dialog {

    private final TextView messageView;

    private ProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.arad_progress_hud);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        messageView = findViewById(R.id.arad_hud_message);
    }

    /**
     * Makes and shows one.
     *
     * @param message        the text under the spinner; none when empty
     * @param indeterminate  the spinner turns without a known end
     * @param cancelable     back cancels it
     * @param cancelListener told when it is cancelled (may be null)
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD hud = new ProgressHUD(context);
        ((ProgressBar) hud.findViewById(R.id.arad_hud_progress)).setIndeterminate(indeterminate);
        hud.setMessage(message);
        hud.setCancelable(cancelable);
        hud.setCanceledOnTouchOutside(false);
        hud.setOnCancelListener(cancelListener);
        hud.show();
        return hud;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
