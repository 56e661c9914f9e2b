package com.norrolio.l4_clean.model.bean;

import java.util.List;

/**
 * The first-page (splash) ad: its pictures, how many seconds it shows and where a tap leads.
 */
public class FirstPage {

    private int pic_count;
    private List<ImageBean> pic_arr;
    private int duration;
    private String link;

    public int getPic_count() {
        return pic_count;
    }

    public List<ImageBean> getPic_arr() {
        return pic_arr;
    }

    public int getDuration() {
        return duration;
    }

    public String getLink() {
        return link;
    }
}
