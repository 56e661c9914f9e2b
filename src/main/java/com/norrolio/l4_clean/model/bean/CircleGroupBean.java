/*
 * Describes a circle group with a string id, name, description, type and icon URL, plus a public
 * isChecked flag for selection state. equals and hashCode both cover all six fields. Toggling
 * isChecked therefore changes both the equality and the hash of the bean.
 */
package com.norrolio.l4_clean.model.bean;

public class CircleGroupBean {

    /**
     * id : 25
     * name : 科技兵团
     * des : 关注IT科技
     * type : 1
     */

    private String id;
    private String name;
    private String des;
    private String type;
    private String icon_tburl;

    /**
     * Public and mutable, and it takes part in equals and hashCode. Changing it while the bean
     * sits in a HashSet, or is used as a HashMap key, makes the bean unfindable there.
     */
    public boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon_tburl() {
        return icon_tburl;
    }

    public void setIcon_tburl(String icon_tburl) {
        this.icon_tburl = icon_tburl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CircleGroupBean that = (CircleGroupBean) o;

        if (isChecked != that.isChecked) return false;
        // Each field check counts two nulls as equal and counts a null against a non-null as
        // different.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (des != null ? !des.equals(that.des) : that.des != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        return icon_tburl != null ? icon_tburl.equals(that.icon_tburl) : that.icon_tburl == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, multiplying by 31 at each step. A null field
        // counts as 0 and isChecked counts as 1 or 0, so equal beans always hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (des != null ? des.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (icon_tburl != null ? icon_tburl.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }
}
