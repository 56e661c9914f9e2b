/*
 * Mutable state for one block of a post being written: its text, the album files picked for it,
 * whether it may be deleted, and a requireUpdate flag that starts false.
 */
package com.norrolio.l4_clean.adapter.multi_type.add_post;

import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

public class PostContent {
    public final ArrayList<AlbumFile> pictures = new ArrayList<>();
    public final boolean canDelete;
    public boolean requireUpdate = false;
    public CharSequence content;

    public PostContent(boolean canDelete) {
        this.canDelete = canDelete;
    }
}
