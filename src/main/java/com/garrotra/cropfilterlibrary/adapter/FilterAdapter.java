/*
 * Shows a list of FilterItem entries as rows, each with a thumbnail, an optional color filter and
 * a name, and marks one row as checked. The adapter holds the checked item. It defaults to the
 * first item when rows are first bound and moves to whichever row is clicked. A click redraws all
 * rows and then tells the OnCheckChangeListener. Each row view carries its item as a tag, so one
 * shared click handler can find which item was tapped.
 */
package com.garrotra.cropfilterlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotra.cropfilterlibrary.FilterItem;
import com.garrotra.cropfilterlibrary.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> implements View.OnClickListener{
    private LayoutInflater inflater;
    private List<FilterItem> items;
    /**
     * Compared by identity in onBindViewHolder, so it must be one of the objects in items, not an
     * equal copy.
     */
    private FilterItem checkedItem;
    private OnCheckChangeListener listener;

    public FilterAdapter(Context context,List<FilterItem> items, OnCheckChangeListener listener){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_filter_option,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.image.setImageBitmap(item.getImage());
        // A null filter must clear the color filter explicitly, since a recycled view may still
        // carry the filter of the item it showed before.
        if(item.getFilter() == null){
            holder.image.clearColorFilter();
        }else{
            holder.image.setColorFilter(item.getFilter());
        }
        holder.text.setText(item.getName());
        // The first bind picks items.get(0) as the default check without calling the listener; the
        // list cannot be empty here because a position is being bound.
        if(checkedItem == null){
            checkedItem = items.get(0);
        }
        if(checkedItem == item){
            holder.imageChecked.setVisibility(View.VISIBLE);
        }else{
            holder.imageChecked.setVisibility(View.GONE);
        }
        // The tag lets onClick recover the item, and the adapter itself is the one click listener
        // for every row.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        FilterItem item = (FilterItem) v.getTag();
        checkedItem = item;
        // Redraws every row so the check mark leaves the previously checked item; the listener
        // runs afterwards with the new item.
        notifyDataSetChanged();
        if(listener != null){
            listener.onCheckChange(item);
        }
    }

    /**
     * Looks up the three child views of item_filter_option once per inflated row so binding does
     * not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView image,imageChecked;
        private TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            imageChecked = itemView.findViewById(R.id.image_checked);
        }
    }

    public interface OnCheckChangeListener{
        void onCheckChange(FilterItem item);
    }
}
