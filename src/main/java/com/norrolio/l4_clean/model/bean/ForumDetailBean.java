package com.norrolio.l4_clean.model.bean;

/**
 * One forum of a circle ("children" of forumDetail).
 */
public class ForumDetailBean {

    private String fid;
    private String name;

    /**
     * Set by the picker: the first forum of the list, and the circle the forums belong to.
     */
    public boolean isGroupFirstOne;
    public CircleGroupChildBean parent;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
