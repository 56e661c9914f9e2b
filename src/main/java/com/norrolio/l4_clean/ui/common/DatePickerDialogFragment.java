package com.norrolio.l4_clean.ui.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A date picker; the chosen date goes to the activity, which implements Listener (month zero-based).
 */
public class DatePickerDialogFragment extends DialogFragment {

    public interface Listener {
        void onDateSelected(String id, int year, int month, int day);
    }

    /**
     * @param id     handed back to Listener.onDateSelected
     * @param fields the parts picked: 0x111 = year, month and day (the picker always shows all three)
     */
    public static void show(String id, String title, int fields, FragmentManager manager, int year, int month, int day) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        args.putIntArray("date", new int[]{year, month, day});
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        fragment.show(manager, id);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] date = args.getIntArray("date");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, day) -> {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onDateSelected(args.getString("id"), year, month, day);
            }
        }, date[0], date[1], date[2]);
        dialog.setTitle(args.getString("title"));
        return dialog;
    }
}
