/*
 * MultiType binder for the sections of a new post. It shares the screen's Items list and
 * MultiTypeAdapter so the delete button can remove its own section in place, and it shares
 * pictureAdapters, which holds the grid adapter of each bound holder. A holder is rebuilt only
 * when it receives a different PostContent; a rebind of the same section keeps its text and grid,
 * and refreshes the grid only when requireUpdate is set. Picture actions go through PictureHandler
 * to the presenter (retry upload, drop task) or to the callback (preview, add pictures).
 */
package com.norrolio.l4_clean.adapter.multi_type.add_post;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.AlbumPicturesGridAdapter;
import com.norrolio.l4_clean.adapter.BasePicturesGridAdapter;
import com.norrolio.l4_clean.mvp.contract.AddPostContract;
import com.yanzhenjie.album.AlbumFile;

import java.util.Collection;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One content section of a new thread: its text (PostContent.content is the live Editable, so the
 * spans of faces and mentions stay in it) and its pictures, each section with its own grid adapter
 * kept in pictureAdapters. A section that canDelete has a delete button.
 */
public class PostContentViewBinder extends ItemViewBinder<PostContent, PostContentViewBinder.ViewHolder> {

    private final String hint;
    private final MultiTypeAdapter adapter;
    private final Items items;
    private final AddPostContract.Presenter presenter;
    /**
     * One adapter per bound holder: a holder's entry is replaced when it is rebound to another
     * section and removed when its section is deleted.
     */
    private final Collection<AlbumPicturesGridAdapter> pictureAdapters;
    private final View.OnFocusChangeListener onFocusChangeListener;
    private final PictureActionCallback callback;

    public PostContentViewBinder(String hint, MultiTypeAdapter adapter, Items items, AddPostContract.Presenter presenter,
                                 Collection<AlbumPicturesGridAdapter> pictureAdapters,
                                 View.OnFocusChangeListener onFocusChangeListener, PictureActionCallback callback) {
        this.hint = hint;
        this.adapter = adapter;
        this.items = items;
        this.presenter = presenter;
        this.pictureAdapters = pictureAdapters;
        this.onFocusChangeListener = onFocusChangeListener;
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The hint, focus listener, grid layout and delete listener do not depend on the item, so
        // they are set once per inflated view and not on every bind.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_post_content, parent, false));
        holder.editContent.setHint(hint);
        holder.editContent.setOnFocusChangeListener(onFocusChangeListener);
        holder.gridPictures.setLayoutManager(new GridLayoutManager(parent.getContext(), 4));
        holder.textDelete.setOnClickListener(v -> {
            // The section is found by the holder's current item, not by holder position, so the
            // section shown now is the one removed; -1 means it is already gone and nothing
            // happens.
            int position = items.indexOf(holder.item);
            if (position != -1) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
                pictureAdapters.remove(holder.pictureAdapter);
                // Drops the upload tasks of every picture in the removed section.
                presenter.removeTasks(holder.item.pictures);
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PostContent item) {
        // An identity check: rebinding the same section keeps its EditText content and grid
        // adapter, so typed text and upload progress are not reset.
        if (holder.item != item) {
            holder.item = item;
            holder.editContent.setText(item.content);
            // setText copies the text into the EditText's own Editable; storing that Editable back
            // makes item.content follow later typing without a text watcher.
            item.content = holder.editContent.getText();
            // The holder's previous adapter leaves the collection before its replacement is added,
            // so the collection lists each bound holder once.
            pictureAdapters.remove(holder.pictureAdapter);
            // The grid is editable and works directly on item.pictures, so deletions made through
            // PictureHandler change the section's own list.
            holder.pictureAdapter = new AlbumPicturesGridAdapter(holder.itemView.getContext(), item.pictures, true, new PictureHandler(item));
            pictureAdapters.add(holder.pictureAdapter);
            holder.gridPictures.setAdapter(holder.pictureAdapter);
        } else if (item.requireUpdate) {
            holder.pictureAdapter.notifyDataSetChanged();
        }
        // Cleared on every bind, including a rebuild, which already shows the current list.
        item.requireUpdate = false;
        ViewUtils.setVisibility(item.canDelete ? View.VISIBLE : View.GONE, holder.textDelete);
    }

    /**
     * A failed picture retries its upload when tapped, another opens the preview; a deleted one
     * leaves the section and its upload.
     */
    private class PictureHandler implements BasePicturesGridAdapter.ActionHandler<AlbumFile> {
        private final PostContent content;

        PictureHandler(PostContent content) {
            this.content = content;
        }

        @Override
        public void onPictureClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
            // State 2 is the failed state, so a tap asks the presenter to upload that picture
            // again.
            if (state == 2) {
                presenter.upload(picture);
            } else {
                callback.onPicturePreview(content, picture);
            }
        }

        @Override
        public void onPictureLongClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
            // A long press deletes the picture, the same as the delete button.
            onPictureDeleteClicked(adapter, picture, position, state);
        }

        @Override
        public void onPictureDeleteClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
            // The picture leaves the section's list before the grid is notified at its tap-time
            // position, and then its upload task is dropped.
            content.pictures.remove(picture);
            adapter.notifyItemRemoved(position);
            presenter.removeTask(picture);
        }

        @Override
        public void onAddPicture(BasePicturesGridAdapter<AlbumFile> adapter) {
            // The section is passed along so that newly picked pictures go into this section.
            callback.onAddPictureBtnClick(content);
        }
    }

    /**
     * item is the section bound now and pictureAdapter is its grid adapter; both are null until
     * the first bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final EditText editContent;
        final RecyclerView gridPictures;
        final View textDelete;
        PostContent item;
        AlbumPicturesGridAdapter pictureAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            editContent = itemView.findViewById(R.id.edit_content);
            gridPictures = itemView.findViewById(R.id.grid_pictures);
            textDelete = itemView.findViewById(R.id.text_delete);
        }
    }
}
