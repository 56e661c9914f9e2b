/*
 * Plain data holder for one circle list entry. It holds a numeric id and type, display strings, a
 * joined flag, a link and a list of recent content titles. Every member is a field with a getter
 * and a setter, and nothing is computed or validated.
 */
package com.norrolio.l4_clean.model.bean;

import java.util.List;

public class CircleItemBean {

    private int id;
    private int type;
    private String type_value;
    private String name;
    private String icon_tburl;
    /**
     * Typed as Object, so the value may be of any class or null. Callers must check its runtime
     * type before casting.
     */
    private Object simple_des;
    /**
     * Held as a String even though it is a count, unlike the int fields around it. Parse it before
     * doing any arithmetic.
     */
    private String update_count;
    private String info;
    private int last_post_time;
    private boolean isjoined;
    private String link;
    private int open_business_circle;
    /**
     * Stays null until set, so callers should not assume they get an empty list.
     */
    private List<NewContentBean> new_content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_value() {
        return type_value;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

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

    public Object getSimple_des() {
        return simple_des;
    }

    public void setSimple_des(Object simple_des) {
        this.simple_des = simple_des;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getLast_post_time() {
        return last_post_time;
    }

    public void setLast_post_time(int last_post_time) {
        this.last_post_time = last_post_time;
    }
    /**
     * The getter name repeats the is prefix because it is built from the field name isjoined.
     */
    public boolean isIsjoined() {
        return isjoined;
    }

    public void setIsjoined(boolean isjoined) {
        this.isjoined = isjoined;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUpdate_count() {
        return update_count;
    }

    public void setUpdate_count(String update_count) {
        this.update_count = update_count;
    }

    public int getOpen_business_circle() {
        return open_business_circle;
    }

    public void setOpen_business_circle(int open_business_circle) {
        this.open_business_circle = open_business_circle;
    }

    public List<NewContentBean> getNew_content() {
        return new_content;
    }

    public void setNew_content(List<NewContentBean> new_content) {
        this.new_content = new_content;
    }

    /**
     * Nested static type holding just one title string for each recent content entry.
     */
    public static class NewContentBean {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
