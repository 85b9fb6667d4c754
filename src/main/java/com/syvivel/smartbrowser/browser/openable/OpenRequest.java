/*
 * Carries one URL and an open mode across an Intent as a Parcelable. writeToParcel writes the URL
 * and then the mode. The private Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.syvivel.smartbrowser.browser.openable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One URL for the browser to open, with the open mode that says where (intent extra).
 */
public class OpenRequest implements Parcelable {

    public final String url;
    public final int openMode;

    public OpenRequest(String url, int openMode) {
        this.url = url;
        this.openMode = openMode;
    }

    /**
     * Reads must follow the write order in writeToParcel: the string first, then the int.
     */
    private OpenRequest(Parcel source) {
        url = source.readString();
        openMode = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(openMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenRequest> CREATOR = new Creator<OpenRequest>() {
        @Override
        public OpenRequest createFromParcel(Parcel source) {
            return new OpenRequest(source);
        }

        @Override
        public OpenRequest[] newArray(int size) {
            return new OpenRequest[size];
        }
    };
}
