/*
 * Builds an AlertDialog in onCreateDialog from the Builder's fields, adding only the buttons whose
 * text was set. Cancellation is forwarded from onCancel to the builder's listener. As with
 * ActionSheet, the builder is kept only in a field, so a fragment the system recreates finds none
 * and closes itself.
 */
package com.norrolio.l3_common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with up to two buttons, kept by the FragmentManager. Built by Builder; a button
 * closes the dialog after its listener (null = just close).
 */
public class AlertFragment extends DialogFragment {

    /**
     * This field is set only by Builder.create and is not restored when the system recreates the
     * fragment.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            // The method must still return a dialog, so the default empty one from super is used
            // while the dismissal goes ahead.
            return super.onCreateDialog(savedInstanceState);
        }
        // The dialog is built on the current activity, not on the Builder's context, which is used
        // only to resolve string resources.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setMessage(builder.message);
        // A button whose text was never set is left out, so zero, one or two buttons are possible.
        // A null listener still closes the dialog on a tap.
        if (builder.positiveText != null) {
            dialog.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null) {
            dialog.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        return dialog.create();
    }

    /**
     * DialogFragment installs itself as its dialog's cancel listener, so a cancel listener cannot
     * be set on the AlertDialog. Instead it is called from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The builder is checked for null because a recreated fragment can still receive a cancel
        // before it closes.
        if (builder != null && builder.onCancelListener != null) {
            builder.onCancelListener.onCancel(dialog);
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener onCancelListener;
        /**
         * The default is true, so back and a tap outside close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the text right away with the Builder's context, so the
         * string is fixed when set.
         */
        public Builder setTitle(@StringRes int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Called when the dialog is closed by back or a tap outside.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertFragment create() {
            AlertFragment fragment = new AlertFragment();
            fragment.builder = this;
            // The flag is set on the fragment rather than on the dialog, because DialogFragment
            // applies its own cancelable value to the dialog it shows.
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }
}
