package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/** Stand-in for the ad SDK's loaded reward-video ad: its show opens the reward-video screen. */
public class TapRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onRewardVerify();

        void onAdClose();

        void onVideoError();
    }

    public final AdRequest request;
    public final AdInfo adInfo;
    public RewardAdInteractionListener interactionListener;

    public TapRewardVideoAd(AdRequest request, AdInfo adInfo) {
        this.request = request;
        this.adInfo = adInfo;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Registers the screen's listener under a new c_id (it hands the screen's events to the
     *  interaction listener) and starts the screen with the ad, the request and that id. */
    public void showRewardVideoAd(Activity activity) {
        int callerId = AdRegistry.register(
                new AdRegistry.AdEventListener(new AdEventListenerWrapper(interactionListener)));
        activity.startActivity(new Intent(activity, Stub_Standard_Landscape_Activity.class)
                .putExtra("data", (Parcelable) adInfo)
                .putExtra("request", request)
                .putExtra("c_id", callerId));
    }
}
