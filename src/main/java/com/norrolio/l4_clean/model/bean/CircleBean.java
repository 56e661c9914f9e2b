package com.norrolio.l4_clean.model.bean;

/**
 * 用户加入的圈子（userCircle 的一行）
 */
public class CircleBean {

    private String name;
    private String icon_tburl;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_tburl() {
        return icon_tburl;
    }

    public void setIcon_tburl(String icon_tburl) {
        this.icon_tburl = icon_tburl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
