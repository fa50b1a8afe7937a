package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the ad SDK's ad request; it travels to the ad screens in an Intent. */
public class AdRequest implements Parcelable {

    public final long spaceId;

    AdRequest(long spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {
        private long spaceId;

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(spaceId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(spaceId);
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in.readLong());
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
