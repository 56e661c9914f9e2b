/*
 * Shows a grid of navigation cells, each with a picture and text, as one row of a MultiType list.
 * Each row holder owns a nested RecyclerView with a GridLayoutManager and its own inner Adapter.
 * The Adapter reads the enclosing binder's cell layout and click listener. On bind, the cell list
 * is swapped in only when it is a different instance, and the span count follows getColumns. A
 * single OnClickListener, the Adapter itself, serves every cell. It finds the cell's holder
 * through a view tag and passes the item and its position to the listener.
 */
package com.norrolio.l4_clean.adapter.multi_type.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class NaviGridViewBinder extends ItemViewBinder<INaviGridItems<?>, NaviGridViewBinder.ViewHolder> {

    private int width;
    private int height;
    /**
     * This is the layout resource inflated for each cell. If it has views with the ids image and
     * text, they are filled; if one of them is missing, it is skipped.
     */
    private int gridItemRes;
    private OnNaviItemClickListener listener;

    @FunctionalInterface
    public interface OnNaviItemClickListener {
        void onNaviItemClick(View view, INaviGridItems.Item<?> item, int pos);
    }

    public NaviGridViewBinder(OnNaviItemClickListener listener) {
        this(R.layout.item_navi_grid_item, listener);
    }

    public NaviGridViewBinder(int gridItemRes, OnNaviItemClickListener listener) {
        // A full-width grid that wraps its content in height.
        this(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gridItemRes, listener);
    }

    public NaviGridViewBinder(int width, int height, int gridItemRes, OnNaviItemClickListener listener) {
        this.width = width;
        this.height = height;
        this.gridItemRes = gridItemRes;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The root of item_navi_grid must be a RecyclerView, because ViewHolder casts itemView to
        // one.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_navi_grid, parent, false));
        // The grid is set up once, when the holder is created, so binds only change its data and
        // column count.
        initGrid(holder, inflater);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull INaviGridItems item) {

        List<INaviGridItems.Item> items = item.getNaviGridItems();
        // This is an identity check: only a new list instance causes a reload. Changing the
        // contents of the same list in place is not shown until something else triggers a refresh.
        if (holder.adapter.items != items) {
            holder.adapter.items = items;
            holder.adapter.notifyDataSetChanged();
        }

        RecyclerView.LayoutManager manager = holder.grid.getLayoutManager();
        if (manager != null && manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // initGrid starts the span count at 4. For example, an item with getColumns 5 sets the
            // span count to 5 and redraws the cells.
            if (gridLayoutManager.getSpanCount() != item.getColumns()) {
                gridLayoutManager.setSpanCount(item.getColumns());
                holder.adapter.notifyDataSetChanged();
            }
        }
    }

    private void initGrid(ViewHolder holder, LayoutInflater inflater) {
        ViewUtil.resetSize(holder.grid, width, height);
        holder.adapter = new Adapter();
        holder.adapter.inflater = inflater;
        // Nested scrolling is turned off so the inner grid does not take part in nested scrolling
        // with the outer list.
        holder.grid.setNestedScrollingEnabled(false);
        holder.grid.setLayoutManager(new GridLayoutManager(holder.grid.getContext(), 4));
        holder.grid.setAdapter(holder.adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView grid;
        /**
         * Each row holder gets its own adapter, so rows never share cell data.
         */
        Adapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            grid = (RecyclerView) itemView;
        }
    }

    static class GridItemHolder extends RecyclerView.ViewHolder {

        INaviGridItems.Item<?> item;
        ImageView image;
        TextView text;

        GridItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * The Adapter is an inner, non-static class so it can read gridItemRes and listener from the
     * binder that created it.
     */
    class Adapter extends RecyclerView.Adapter<GridItemHolder> implements View.OnClickListener {

        LayoutInflater inflater;
        /**
         * The list is null until the row's first bind assigns it.
         */
        List<INaviGridItems.Item> items;

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(inflater.inflate(gridItemRes, parent, false));
        }

        @Override
        public void onBindViewHolder(GridItemHolder holder, int position) {
            INaviGridItems.Item<?> item = items.get(position);
            holder.item = item;
            if (holder.image != null) {
                // Each picture is loaded with Glide, cropped to a circle and tied to the cell
                // view's lifecycle.
                Glide.with(holder.itemView)
                        .load(item.getPicture())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.image);
            }
            if (holder.text != null) {
                holder.text.setText(item.getText());
            }
            // The holder is stored in a tag so the shared onClick can find which cell was tapped.
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return ArraysUtil.length(items);
        }

        @Override
        public void onClick(View v) {
            GridItemHolder holder = (GridItemHolder) v.getTag(R.id.tag_view_holder);
            if (listener != null) {
                // getAdapterPosition returns NO_POSITION (-1) if the cell's position is not yet
                // known after a data change.
                listener.onNaviItemClick(holder.itemView, holder.item, holder.getAdapterPosition());
            }
        }
    }
}
