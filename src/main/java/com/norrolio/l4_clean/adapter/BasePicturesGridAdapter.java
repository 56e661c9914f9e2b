/*
 * RecyclerView adapter over a caller's list of pictures, with one extra add cell at index
 * pictures.size() when the grid is editable and holds fewer than MAX_COUNT. Upload state and
 * percent are kept in maps keyed by the picture object, so they follow a picture wherever it sits
 * in the list. Each setter calls notifyDataSetChanged, which rebinds every cell. On a tap, the
 * holder tag set in onBindViewHolder gives the cell's current position, and the tap is passed to
 * the ActionHandler together with that picture's state; a subclass only decides how a picture is
 * drawn.
 */
package com.norrolio.l4_clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Grid of pictures with their upload state (0 normal, 1 uploading, 2 failed: tap to retry); when
 * editable, each has a delete button and an add cell follows while fewer than MAX_COUNT are shown.
 * Taps go to the ActionHandler.
 */
public abstract class BasePicturesGridAdapter<T> extends RecyclerView.Adapter<BasePicturesGridAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public static final int MAX_COUNT = 9;

    protected final Context context;
    /**
     * The list is kept by reference, so a caller that changes it must notify this adapter itself.
     */
    private final List<T> pictures;
    private final boolean editable;
    private final ActionHandler<T> handler;
    /**
     * A picture with no entry counts as state 0; lookups use the picture's equals and hashCode.
     */
    private final Map<T, Integer> states = new HashMap<>();
    private final Map<T, Double> percents = new HashMap<>();

    public BasePicturesGridAdapter(Context context, List<T> pictures, boolean editable, ActionHandler<T> handler) {
        this.context = context;
        this.pictures = pictures;
        this.editable = editable;
        this.handler = handler;
    }

    /** Shows the picture in the cell. */
    protected abstract void loadPicture(ImageView image, T picture);

    public List<T> getPictures() {
        return pictures;
    }

    public void setState(T picture, int state) {
        states.put(picture, state);
        // A new state drops the old percent, so a picture set back to uploading shows "上传中" until
        // the next percent arrives.
        percents.remove(picture);
        notifyDataSetChanged();
    }

    /**
     * The percent is shown only while the state is non-zero, and it is truncated: 42.7 shows as
     * "42%".
     */
    public void setUploadPercent(T picture, double percent) {
        percents.put(picture, percent);
        notifyDataSetChanged();
    }

    private int stateOf(T picture) {
        Integer state = states.get(picture);
        return state == null ? 0 : state;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picture_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Tags and listeners are set on every bind because a recycled holder can switch between
        // the add cell and a picture cell.
        ViewUtil.bindViewHolder(holder, holder.image, holder.textDelete);
        ViewUtil.bindClickListener(this, holder.image, holder.textDelete);
        // This position exists only when getItemCount has added the add cell.
        if (position == pictures.size()) {
            // the add cell
            holder.image.setImageResource(R.drawable.icon_add_picture);
            // Clears any long-click listener that a recycled picture cell left on the image.
            holder.image.setOnLongClickListener(null);
            holder.textDelete.setVisibility(View.GONE);
            holder.textState.setVisibility(View.VISIBLE);
            holder.textState.setText("添加图片");
            return;
        }
        T picture = pictures.get(position);
        loadPicture(holder.image, picture);
        holder.image.setOnLongClickListener(editable ? this : null);
        holder.textDelete.setVisibility(editable ? View.VISIBLE : View.GONE);
        int state = stateOf(picture);
        Double percent = percents.get(picture);
        holder.textState.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        // State 2 shows "重试"; any other non-zero state shows "上传中" when no percent is known, or
        // for example "37%" for a percent of 37.9.
        holder.textState.setText(state == 2 ? "重试" : percent == null ? "上传中"
                : String.format(Locale.CHINA, "%d%%", percent.intValue()));
    }

    @Override
    public int getItemCount() {
        // When editable, 3 pictures give 4 cells and 9 give 9; when not editable, the count is
        // always the list size.
        return pictures.size() + (editable && pictures.size() < MAX_COUNT ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition reflects moves and removals made since binding, and is NO_POSITION
        // for a cell that is being removed.
        int position = ViewUtil.<ViewHolder>getViewHolder(v).getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || handler == null) {
            return;
        }
        // Any position at or past the end of the list is the add cell.
        if (position >= pictures.size()) {
            handler.onAddPicture(this);
            return;
        }
        T picture = pictures.get(position);
        // The delete button and the image share this listener, so the view id tells them apart.
        if (v.getId() == R.id.text_delete) {
            handler.onPictureDeleteClicked(this, picture, position, stateOf(picture));
        } else {
            handler.onPictureClicked(this, picture, position, stateOf(picture));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = ViewUtil.<ViewHolder>getViewHolder(v).getAdapterPosition();
        // The add cell, a stale holder and a missing handler all return false, so the long press
        // counts as unhandled.
        if (position == RecyclerView.NO_POSITION || position >= pictures.size() || handler == null) {
            return false;
        }
        handler.onPictureLongClicked(this, pictures.get(position), position, stateOf(pictures.get(position)));
        return true;
    }

    /**
     * The views of one inflated item_picture_grid layout, looked up once when the holder is
     * created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView textDelete;
        final TextView textState;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textDelete = itemView.findViewById(R.id.text_delete);
            textState = itemView.findViewById(R.id.text_state);
        }
    }

    /**
     * state is the same 0, 1 or 2 the cell shows, and position is the adapter position at the
     * moment of the tap.
     */
    public interface ActionHandler<T> {
        void onPictureClicked(BasePicturesGridAdapter<T> adapter, T picture, int position, int state);

        void onPictureLongClicked(BasePicturesGridAdapter<T> adapter, T picture, int position, int state);

        void onPictureDeleteClicked(BasePicturesGridAdapter<T> adapter, T picture, int position, int state);

        void onAddPicture(BasePicturesGridAdapter<T> adapter);
    }
}
