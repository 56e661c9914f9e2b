/*
 * Shows a bottom sheet built by Builder: create() hands the same builder to a new fragment, and
 * onCreateView reads it to lay out the title, one row per menu and the cancel button. onStart then
 * stretches the dialog window to full width at the bottom of the screen with a transparent
 * background. The builder lives only in a field and is not saved in arguments, so a copy the
 * system recreates closes itself. The tag the sheet is shown with comes back to the listener as
 * its id.
 */
package com.norrolio.l3_common.support;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolio.l3_common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom: an optional title, the menus and 取消. A tap on a menu
 * closes the sheet and tells the listener which one (its index in the order added).
 */
public class ActionSheet extends DialogFragment {

    /**
     * This field is set only by Builder.create. It is lost when the system recreates the fragment,
     * and the null checks below rely on that.
     */
    private Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, 0);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_sheet, container, false);
        // The dismiss was already requested in onCreate, so the bare layout is returned with no
        // rows and no listeners.
        if (builder == null) {
            return view;
        }
        TextView textTitle = view.findViewById(R.id.action_sheet_title);
        // A null or empty title hides the row entirely, rather than leaving a blank line.
        textTitle.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        textTitle.setText(builder.title);

        LinearLayout llMenus = view.findViewById(R.id.action_sheet_menus);
        for (int i = 0; i < builder.menus.size(); i++) {
            // This copy of the loop counter can be captured by the click lambda. The index it
            // reports is the position in builder.menus, so duplicate titles can still be told
            // apart.
            final int index = i;
            final Menu menu = builder.menus.get(i);
            TextView item = (TextView) inflater.inflate(R.layout.action_sheet_item, llMenus, false);
            SpannableStringBuilder text = new SpannableStringBuilder(menu.title);
            if (!TextUtils.isEmpty(menu.sub)) {
                // The span starts at the newline. For title "删除" and sub "永久" the text is "删除\n永久"
                // (length 5), so start is 2 and the span covers 2..5. The sub line is 12dp and
                // gray, while the title keeps the item layout's style.
                int start = text.length();
                text.append('\n').append(menu.sub);
                text.setSpan(new AbsoluteSizeSpan(12, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.GRAY), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            item.setText(text);
            // The sheet is dismissed first and the listener runs after. The listener gets only the
            // title as extData, never the sub.
            item.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (builder.listener != null) {
                    // getTag() is null when the sheet was shown without a tag.
                    builder.listener.onMenuClick(getTag(), index, menu.title);
                }
            });
            llMenus.addView(item);
        }

        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window settings
        // are skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width matches the screen and the height wraps the rows, which together with
            // BOTTOM gravity makes the sheet sit along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public interface OnMenuClickListener {
        /**
         * @param id         the tag the sheet was shown with
         * @param clickIndex the menu's index, in the order the menus were added
         * @param extData    the menu's text
         */
        void onMenuClick(String id, int clickIndex, Object extData);
    }

    private static class Menu {
        final String title;
        final String sub;

        Menu(String title, String sub) {
            this.title = title;
            this.sub = sub;
        }
    }

    public static class Builder {
        private String title;
        private final List<Menu> menus = new ArrayList<>();
        private OnMenuClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This replaces every menu added so far, including those from addMenu, and gives each new
         * one a null sub.
         */
        public Builder setMenus(String... menus) {
            this.menus.clear();
            for (String menu : menus) {
                addMenu(menu, null);
            }
            return this;
        }

        public Builder setMenus(List<String> menus) {
            return setMenus(menus.toArray(new String[0]));
        }

        /**
         * @param sub a smaller line under the menu's text
         */
        public Builder addMenu(String title, String sub) {
            // Menus keep the order in which they were added, and that order defines the index
            // reported on click.
            menus.add(new Menu(title, sub));
            return this;
        }

        public Builder setListener(OnMenuClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet create() {
            ActionSheet sheet = new ActionSheet();
            // The builder is handed over as is, not copied. Changes made to it after create still
            // show if the view has not been built yet.
            sheet.builder = this;
            return sheet;
        }
    }
}
