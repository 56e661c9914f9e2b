/*
 * Wraps another adapter and adds one footer position after its rows. Whether the footer is present
 * is kept in footerShown, so item counts and notifications stay consistent for RecyclerView. Each
 * change the inner adapter reports is forwarded at the same positions, because inner rows keep
 * their indices, and then notifyLoadMoreStateChanged inserts, removes or refreshes the footer to
 * match the listener's state. The caller must also call notifyLoadMoreStateChanged when that state
 * changes without any change in the data. View types, holders and lifecycle calls go to the inner
 * adapter for every position except the footer.
 */
package com.norrolio.arad.support.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolio.arad.support.listview.ILoadMoreListener;
import com.norrolio.l4_clean.R;

import java.util.Collections;
import java.util.List;

/**
 * Shows an adapter's rows followed by a footer row while the list has rows and more pages to
 * load or a failed load: "加载中..." with a spinner, or "加载失败，点击重试". Changes the inner
 * adapter announces are passed on, and the footer comes and goes with them.
 */
public class LoadMoreAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer's layout id doubles as its view type, so inner view types must differ from it.
     */
    private static final int TYPE_FOOTER = R.layout.arad_item_load_more;

    private final Context context;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final ILoadMoreListener listener;
    private View.OnClickListener onRetryListener;
    /**
     * Whether the footer is counted: changes only together with a notification.
     */
    private boolean footerShown;

    @SuppressWarnings("unchecked")
    public LoadMoreAdapterWrapper(Context context, RecyclerView.Adapter<?> adapter, ILoadMoreListener listener) {
        this.context = context;
        // The cast lets the inner adapter's holders pass through this adapter's untyped holder
        // methods.
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        this.listener = listener;
        // Set before the observer is registered so that the first getItemCount already counts the
        // footer when it is due.
        footerShown = shouldShowFooter();
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full reset needs no itemized footer change, so the flag is only recomputed
                // before it.
                footerShown = shouldShowFooter();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
                notifyLoadMoreStateChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
                notifyLoadMoreStateChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inner positions map one to one onto this adapter's positions, so ranges pass
                // through unchanged and the footer follows after them.
                notifyItemRangeInserted(positionStart, itemCount);
                notifyLoadMoreStateChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
                notifyLoadMoreStateChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
                notifyLoadMoreStateChanged();
            }
        });
    }

    /**
     * Tapping the footer after a failed load calls this.
     */
    public void setOnRetryListener(View.OnClickListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    /**
     * Brings the footer in line with the listener's state (call after the state changed).
     */
    public void notifyLoadMoreStateChanged() {
        boolean show = shouldShowFooter();
        // The footer always sits at the inner count; with 20 rows it is at position 20.
        int position = inner.getItemCount();
        if (show && !footerShown) {
            footerShown = true;
            notifyItemInserted(position);
        } else if (!show && footerShown) {
            footerShown = false;
            notifyItemRemoved(position);
        } else if (show) {
            // Still shown: rebind it so it switches between the loading look and the retry look.
            notifyItemChanged(position);
        }
    }

    private boolean shouldShowFooter() {
        // An empty list never gets a footer, so a first load or an empty result shows only the
        // inner adapter's rows.
        return inner.getItemCount() > 0 && (listener.hasMoreResults() || listener.hasError());
    }

    private boolean isFooter(int position) {
        // Reads footerShown rather than shouldShowFooter, so positions agree with the count last
        // reported to RecyclerView.
        return footerShown && position == inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The footer has no stable id.
        return isFooter(position) ? RecyclerView.NO_ID : inner.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.arad_item_load_more, parent, false));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routes to the payload version with an empty list, which means a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind();
        } else {
            // Footer holders never reach the inner adapter, so it only sees holders it created
            // itself.
            inner.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // The footer gets the default answer.
        return holder instanceof FooterHolder ? super.onFailedToRecycleView(holder) : inner.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        // in a grid the footer takes the whole row
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The existing lookup is kept for inner rows, while the footer spans every column,
            // e.g. 3 of 3.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private final View progress;
        private final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.arad_load_more_progress);
            text = itemView.findViewById(R.id.arad_load_more_text);
            itemView.setOnClickListener(v -> {
                // Only a failed load that is not already retrying calls the retry listener; taps
                // while loading do nothing.
                if (listener.hasError() && !listener.isLoading() && onRetryListener != null) {
                    onRetryListener.onClick(v);
                }
            });
        }

        void bind() {
            // An error during a new load counts as loading, so a retry shows the spinner and the
            // loading text again.
            boolean failed = listener.hasError() && !listener.isLoading();
            progress.setVisibility(failed ? View.GONE : View.VISIBLE);
            text.setText(failed ? "加载失败，点击重试" : "加载中...");
        }
    }
}
