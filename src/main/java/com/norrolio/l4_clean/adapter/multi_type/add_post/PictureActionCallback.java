/*
 * Receives taps on a post block's add-picture button and on one of its pictures for preview.
 */
package com.norrolio.l4_clean.adapter.multi_type.add_post;

import com.yanzhenjie.album.AlbumFile;

public interface PictureActionCallback {

    void onAddPictureBtnClick(PostContent postContent);

    void onPicturePreview(PostContent postContent, AlbumFile item);
}
