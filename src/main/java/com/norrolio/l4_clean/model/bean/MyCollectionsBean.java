/*
 * Public fields of one saved item: title, category name, link and picture.
 */
package com.norrolio.l4_clean.model.bean;

/**
 * 我的收藏（userCollectList 的一行）
 */
public class MyCollectionsBean {

    public String title;
    public String cat_name;
    public String link;
    public String pic;
}
