/*
 * Shows a search field as one row of a MultiType list, using the item's search text as the hint.
 * Which constructor is used decides what a tap on the row does. With an OnSearchListener, the
 * field becomes focusable and stretches to full width, and its text is reported when the search
 * action or Enter is pressed. With a View.OnClickListener, the tap is forwarded to it. With
 * neither, the tap routes to "/dh/search" through ARouter. Attach and detach both make the field
 * non-focusable and clear its focus. Losing focus shrinks the field back to its content width and
 * hides the cursor.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l3_common.support.ActivityHelper;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.model.bean.SearchBean;

import me.drakeet.multitype.ItemViewBinder;

public class SearchViewBinder extends ItemViewBinder<SearchBean, SearchViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * At most one of these two listeners is set, because each constructor sets one or neither.
     */
    private OnSearchListener onSearchListener;
    private View.OnClickListener onClickListener;

    public interface OnSearchListener {
        void onSearch(String text);
    }

    public SearchViewBinder(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public SearchViewBinder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SearchViewBinder() {}

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchBean item) {
        holder.editSearch.setHint(item.getSearchText());
        // onClick reads the holder back through ViewUtil.getViewHolder, and the binder is the
        // click listener for the row.
        ViewUtil.bindViewHolder(holder, holder.itemView);
        ViewUtil.bindClickListener(this, holder.itemView);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The field is kept non-focusable until it is tapped, so it does not take focus when the
        // row scrolls into view. Clearing focus also starts the shrink done by the holder's focus
        // listener.
        holder.editSearch.setFocusable(false);
        holder.editSearch.clearFocus();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.editSearch.setFocusable(false);
        holder.editSearch.clearFocus();
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = ViewUtil.getViewHolder(v);
        if (onSearchListener != null) {
            // Focusable is turned on before requestFocus, because requestFocus does not give focus
            // to a view that is not focusable.
            holder.editSearch.setFocusable(true);
            holder.editSearch.requestFocus();
            holder.editSearch.setCursorVisible(true);
            // The field widens while it is being edited, and the focus listener in ViewHolder
            // shrinks it back when focus is lost.
            ViewUtil.resetSize(holder.editSearch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each tap installs a new editor listener in place of the previous one.
            holder.editSearch.setOnEditorActionListener((v1, actionId, event) -> {
                // event is null for IME actions, so it is checked only in the Enter-key branch,
                // on its key-down only.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onSearchListener.onSearch(holder.editSearch.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the default handling of the
                // editor action still runs.
                return false;
            });
        } else if (onClickListener != null) {
            onClickListener.onClick(v);
        } else {
            // ARouter opens the "/dh/search" route with the context from ActivityHelper.
            ARouter.getInstance().build("/dh/search").navigation(ActivityHelper.getContext());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        EditText editSearch;

        ViewHolder(View itemView) {
            super(itemView);
            editSearch = itemView.findViewById(R.id.edit_search);
            // This listener is set once per holder and undoes the state that onClick sets when the
            // field loses focus.
            editSearch.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    ViewUtil.resetSize(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    editSearch.setCursorVisible(false);
                }
            });
        }
    }
}
