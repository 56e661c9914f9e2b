/*
 * Holds an image URL, a thumbnail URL and a pixel size. Both URL getters turn a relative path into
 * an absolute one by prefixing a fixed host. They store the result back into the field.
 */
package com.norrolio.l4_clean.model.bean;

public class ImageBean {

    private String url;
    private String tburl;
    private int width;
    private int height;

    public ImageBean() {
    }

    /**
     * Uses the same string as both the full image and the thumbnail.
     */
    public ImageBean(String url) {
        this.url = url;
        tburl = url;
    }

    public String getUrl() {
        // Any value not starting with "http" is treated as relative. A slash is inserted only when
        // missing, so "a.jpg" and "/a.jpg" both become the host plus "/a.jpg". Because the result
        // is written back, later calls return it unchanged.
        if (url != null && !url.startsWith("http")) {
            url = "http://api.forum.example" + (url.startsWith("/") ? "" : "/") + url;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTburl() {
        if (tburl != null && !tburl.startsWith("http")) {
            tburl = "http://api.forum.example" + (tburl.startsWith("/") ? "" : "/") + tburl;
        }
        return tburl;
    }

    public void setTburl(String tburl) {
        this.tburl = tburl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
