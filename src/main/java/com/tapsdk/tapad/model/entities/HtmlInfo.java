/*
 * Holds an ad's HTML page address, its width and height, and how many seconds that address stays
 * valid. The values are copied from a TapAdResp.HtmlInfo response object so they can be passed
 * between Android components as a Parcel or be Java-serialized. writeToParcel and the Parcel
 * constructor must use the same field order, and Android rebuilds instances through CREATOR.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HtmlInfo implements Parcelable, Serializable {

    public final String htmlUrl;
    public final int width;
    public final int height;
    public final long urlExpireInSeconds;

    public HtmlInfo(TapAdResp.HtmlInfo htmlInfo) {
        this.htmlUrl = htmlInfo.getHtmlUrl();
        this.height = htmlInfo.getHeight();
        this.width = htmlInfo.getWidth();
        this.urlExpireInSeconds = htmlInfo.getUrlExpireInSeconds();
    }

    /**
     * Reads fields in the order writeToParcel writes them: the string, then width, then height,
     * then the long. Swapping width and height in only one of the two places would silently
     * transpose the values.
     */
    public HtmlInfo(Parcel source) {
        htmlUrl = source.readString();
        width = source.readInt();
        height = source.readInt();
        urlExpireInSeconds = source.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel instances and arrays.
     */
    public static final Creator<HtmlInfo> CREATOR = new HtmlInfoCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "HtmlInfo{" +
                "htmlUrl='" + htmlUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", urlExpireInSeconds=" + urlExpireInSeconds +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htmlUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(urlExpireInSeconds);
    }

    private static class HtmlInfoCreator implements Creator {
        @Override
        public final HtmlInfo createFromParcel(Parcel source) {
            return new HtmlInfo(source);
        }

        @Override
        public final HtmlInfo[] newArray(int size) {
            return new HtmlInfo[size];
        }
    }
}
