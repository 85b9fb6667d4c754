/*
 * Carries a list of URLs that share one open mode across an Intent as a Parcelable. The list is
 * written as a string list followed by the mode. CREATOR rebuilds the object through the private
 * constructor, which reads the two fields in that same order.
 */
package com.syvivel.smartbrowser.browser.openable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Several URLs for the browser to open, all with one open mode (intent extra).
 */
public class OpenableUrls implements Parcelable {

    public final List<String> urls;
    public final int openMode;

    public OpenableUrls(List<String> urls, int openMode) {
        this.urls = urls;
        this.openMode = openMode;
    }

    private OpenableUrls(Parcel source) {
        // Reads in the order writeToParcel writes: the string list, then the mode.
        urls = source.createStringArrayList();
        openMode = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(urls);
        dest.writeInt(openMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenableUrls> CREATOR = new Creator<OpenableUrls>() {
        @Override
        public OpenableUrls createFromParcel(Parcel source) {
            return new OpenableUrls(source);
        }

        @Override
        public OpenableUrls[] newArray(int size) {
            return new OpenableUrls[size];
        }
    };
}
