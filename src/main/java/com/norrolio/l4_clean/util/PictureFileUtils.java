/*
 * Builds an album record for a file on disk, taking its path, name, length and last-modified time
 * from the File. The isVideo flag picks the media type and a fixed MIME type.
 */
package com.norrolio.l4_clean.util;

import com.yanzhenjie.album.AlbumFile;

import java.io.File;

/**
 * Media files as the album describes them.
 */
public class PictureFileUtils {

    public static AlbumFile createAlbumFile(File file, boolean isVideo) {
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getAbsolutePath());
        albumFile.setName(file.getName());
        albumFile.setSize(file.length());
        albumFile.setAddDate(file.lastModified());
        albumFile.setMediaType(isVideo ? AlbumFile.TYPE_VIDEO : AlbumFile.TYPE_IMAGE);
        albumFile.setMimeType(isVideo ? "video/mp4" : "image/jpeg");
        return albumFile;
    }
}
