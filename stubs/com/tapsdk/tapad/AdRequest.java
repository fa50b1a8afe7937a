package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the ad SDK's ad request; it travels to the ad screens in an Intent. */
public class AdRequest implements Parcelable {

    public final long spaceId;
    public int rewardAmount;
    public String rewardName;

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
        dest.writeInt(rewardAmount);
        dest.writeString(rewardName);
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            AdRequest request = new AdRequest(in.readLong());
            request.rewardAmount = in.readInt();
            request.rewardName = in.readString();
            return request;
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
