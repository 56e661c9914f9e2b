/*
 * Wraps a single image URL string in a Parcelable object. A static helper turns a list of URL
 * strings into a list of wrappers in the same order.
 */
package com.norrolio.l4_clean.model.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StringThumbViewInfo implements Parcelable {

    private static final Rect EMPTY = new Rect();

    private String url;

    public StringThumbViewInfo(String url) {
        this.url = url;
    }

    /**
     * Makes one wrapper per entry, keeping order and duplicates. Null entries become wrappers with
     * a null url, and a null list throws NullPointerException.
     */
    public static ArrayList<StringThumbViewInfo> getListFrom(List<String> urls) {
        ArrayList<StringThumbViewInfo> list = new ArrayList<>();
        for (String url : urls) {
            list.add(new StringThumbViewInfo(url));
        }
        return list;
    }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    protected StringThumbViewInfo(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<StringThumbViewInfo> CREATOR = new Creator<StringThumbViewInfo>() {
        @Override
        public StringThumbViewInfo createFromParcel(Parcel in) {
            return new StringThumbViewInfo(in);
        }

        @Override
        public StringThumbViewInfo[] newArray(int size) {
            return new StringThumbViewInfo[size];
        }
    };
}
