/*
 * Bottom-sheet page picker. The caller sets the public pageCount, currentPage and listener before
 * the view is built. It shows a five-column grid of cells numbered 1 to pageCount with currentPage
 * checked, plus first-page and last-page shortcuts. Every tap, on a shortcut or a grid cell, goes
 * to the single onClick. onClick reports a 1-based page number to listener, if there is one, and
 * always dismisses the sheet.
 */
package com.norrolio.l4_clean.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norrolio.l4_clean.R;

public class PageNumPickerFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * These are read in onBindViewHolder and getItemCount, so they must hold their final values
     * before the grid is bound.
     */
    public int pageCount;
    public int currentPage;
    public OnPageSelectListener listener;

    @BindView(R.id.text_first_page)
    TextView textFirstPage;
    @BindView(R.id.text_last_page)
    TextView textLastPage;
    @BindView(R.id.grid_page_num)
    RecyclerView gridPageNum;

    Unbinder unbinder;

    public PageNumPickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_num_picker, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Five columns, so for example pageCount 12 gives three rows of 5, 5 and 2 cells.
        gridPageNum.setLayoutManager(new GridLayoutManager(getContext(), 5));
        gridPageNum.setAdapter(new Adapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view references once the view is gone. The fragment instance
        // itself may outlive its view.
        unbinder.unbind();
    }

    @OnClick({R.id.text_first_page, R.id.text_last_page})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_first_page:
                if (listener != null) {
                    // The first page is always reported as 1, and the last page as pageCount.
                    listener.onPageSelect(1);
                }
                dismiss();
                break;
            case R.id.text_last_page:
                if (listener != null) {
                    listener.onPageSelect(pageCount);
                }
                dismiss();
                break;
            // Grid cells share this listener. The holder is looked up from the tag set in
            // onBindViewHolder. Adapter positions start at 0, so position 4 reports page 5.
            case R.id.item_page:
                ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder);
                if (listener != null) {
                    listener.onPageSelect(viewHolder.getAdapterPosition() + 1);
                }
                dismiss();
                break;
        }
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_page_num, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.text.setText(String.valueOf(position + 1));
            // Compares 1-based numbers, so with currentPage 3 the cell at position 2 is checked.
            holder.text.setChecked(position + 1 == currentPage);
            // Both the tag and the listener are set again on every bind, so a recycled view always
            // points to its current holder.
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            holder.itemView.setOnClickListener(PageNumPickerFragment.this);
        }

        @Override
        public int getItemCount() {
            // One cell per page. With pageCount 0 the grid is empty.
            return pageCount;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    public interface OnPageSelectListener {
        void onPageSelect(int pageNum);
    }
}
