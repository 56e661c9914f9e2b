/*
 * Fills the shared picture grid with album picks by loading each cell's image from the picked
 * file's path with Glide; cells, upload states and taps are handled by BasePicturesGridAdapter.
 */
package com.norrolio.l4_clean.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;

import java.util.List;

/**
 * Pictures chosen from the album, shown from their files.
 */
public class AlbumPicturesGridAdapter extends BasePicturesGridAdapter<AlbumFile> {

    public AlbumPicturesGridAdapter(Context context, List<AlbumFile> pictures, boolean editable, ActionHandler<AlbumFile> handler) {
        super(context, pictures, editable, handler);
    }

    @Override
    protected void loadPicture(ImageView image, AlbumFile picture) {
        Glide.with(image).load(picture.getPath()).into(image);
    }
}
