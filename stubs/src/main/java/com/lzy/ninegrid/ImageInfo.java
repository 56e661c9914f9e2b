/*
 * Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves: one picture of a grid,
 * as a small thumbnail and a big picture.
 */
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public String thumbnailUrl;
    public String bigImageUrl;
}
