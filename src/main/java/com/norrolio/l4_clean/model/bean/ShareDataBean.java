/*
 * Carries share content (title, description, picture and link) and can be passed through a Parcel.
 * The picture and the link each exist under two field names. The getters prefer picurl and
 * linkurl, and fall back to share_pic and share_url when those are null.
 */
package com.norrolio.l4_clean.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareDataBean implements Parcelable {

    private String title;
    private String des;
    private String picurl;
    private String linkurl;

    private String share_url;
    private String share_pic;

    public ShareDataBean() {
    }

    /**
     * Reads share_pic before share_url, matching the order writeToParcel uses, even though the
     * fields are declared the other way round. Both sides must change together.
     */
    protected ShareDataBean(Parcel in) {
        title = in.readString();
        des = in.readString();
        picurl = in.readString();
        linkurl = in.readString();
        share_pic = in.readString();
        share_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(des);
        dest.writeString(picurl);
        dest.writeString(linkurl);
        dest.writeString(share_pic);
        dest.writeString(share_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareDataBean> CREATOR = new Creator<ShareDataBean>() {
        @Override
        public ShareDataBean createFromParcel(Parcel in) {
            return new ShareDataBean(in);
        }

        @Override
        public ShareDataBean[] newArray(int size) {
            return new ShareDataBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPicurl() {
        // Only null triggers the fallback to share_pic, so an empty picurl is returned unchanged.
        return picurl == null ? share_pic : picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getLinkurl() {
        // Same null-only fallback, here to share_url.
        return linkurl==null?share_url:linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
