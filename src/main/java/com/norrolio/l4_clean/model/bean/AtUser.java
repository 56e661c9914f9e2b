/*
 * Keeps four user fields (id, name, head, group icon source) as an ORM-storable, parcelable copy
 * of the shared User bean. fromUser copies those fields out of a User, and toUser builds a fresh
 * User from them. Any other User field is dropped on that round trip. The Parcel constructor has
 * to read the strings in the same order that writeToParcel writes them.
 */
package com.norrolio.l4_clean.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrolio.l3_common.model.bean.User;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class AtUser implements Parcelable{

    /**
     * The ORM does not generate this key, so userId must be set before saving, and rows are keyed
     * by it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String userId;
    private String name;
    private String head;
    private String group_ico_src;

    /**
     * The argument is dereferenced without a check, so a null user throws NullPointerException.
     */
    public static AtUser fromUser(User user){
        AtUser bean = new AtUser();
        bean.userId = user.getUser_id();
        bean.head = user.getHead();
        bean.name = user.getName();
        bean.group_ico_src = user.getGroup_ico_src();

        return bean;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGroup_ico_src() {
        return group_ico_src;
    }

    public void setGroup_ico_src(String group_ico_src) {
        this.group_ico_src = group_ico_src;
    }

    public User toUser() {

        User user = new User();
        user.setName(name);
        user.setUser_id(userId);
        user.setHead(head);
        user.setGroup_ico_src(group_ico_src);
        return user;
    }

    public AtUser() {
    }

    /**
     * Reads in the exact order writeToParcel writes: userId, name, head, group_ico_src. Reordering
     * either side silently swaps field values.
     */
    protected AtUser(Parcel in) {
        userId = in.readString();
        name = in.readString();
        head = in.readString();
        group_ico_src = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(head);
        dest.writeString(group_ico_src);
    }

    public static final Creator<AtUser> CREATOR = new Creator<AtUser>() {
        @Override
        public AtUser createFromParcel(Parcel in) {
            return new AtUser(in);
        }

        @Override
        public AtUser[] newArray(int size) {
            return new AtUser[size];
        }
    };
}
