package com.norrolio.l4_clean.model.bean;

/**
 * One circle of the circle picker's left list. Equality is identity: the picker keys its per-circle
 * lists by the bean while isChecked changes.
 */
public class CircleGroupChildBean {

    private String id;
    private String name;
    private String type;
    /**
     * fid of the circle's own forum
     */
    private String type_value;
    private String icon_tburl;

    public boolean isChecked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getType_value() {
        return type_value;
    }

    public String getIcon_tburl() {
        return icon_tburl;
    }
}
