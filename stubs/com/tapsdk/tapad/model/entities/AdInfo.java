package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.RewardPopupInfo;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;

import java.io.Serializable;
import java.util.List;

/* Stand-in for the ad SDK's ad model: what an ad screen shows and reports. It travels to the screen
 * in an Intent, written to the Parcel as one Serializable. */
public class AdInfo implements Parcelable, Serializable {
    public String trackId;
    public String extra;
    public String btnName;
    public String cachedVideoUri;
    public int incentiveTime;
    public MaterialInfo materialInfo;
    public AppInfo appInfo = new AppInfo();
    public LogoInfo logoInfo = new LogoInfo();
    public InteractionInfo btnInteractionInfo;
    public RenderStyles renderStyles;
    public TrackBackData trackBackData;
    public TapADTrackerObject tapADTrackerObject = new TapADTrackerObject();
    public List<TagDetail> highlightTags;
    public List<String> viewMonitorUrls;
    public List<String> videoViewMonitorUrls;
    public List<String> clickMonitorUrls;
    public List<DynamicHeader> monitorHeaders;
    public NotificationConfig notificationConfig;
    public RewardPopupInfo rewardPopup;
    public String lottieOverlayJson;

    public List<DynamicHeader> getViewMonitorHeaderListWrapper() {
        return monitorHeaders;
    }

    public List<DynamicHeader> getVideoViewMonitorHeaderListWrapper() {
        return monitorHeaders;
    }

    public List<DynamicHeader> getClickMonitorHeaderListWrapper() {
        return monitorHeaders;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public RewardPopupInfo getRewardPopupObject() {
        return rewardPopup;
    }

    public String getLottieOverlayJson() {
        return lottieOverlayJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return (AdInfo) in.readSerializable();
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
