package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcelable;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/** Stand-in for the ad SDK's loaded reward-video ad: its show opens the reward-video screen, or for a
 *  playable (HTML) ad the playable screen of the activity's orientation. */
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

    /** Registers the screen's listener (the portrait playable screen's callback) under a new c_id (it
     *  hands the screen's events to the interaction listener) and starts the screen with the ad, the
     *  request and that id. */
    public void showRewardVideoAd(Activity activity) {
        AdEventListenerWrapper wrapper = new AdEventListenerWrapper(interactionListener);
        Class<?> screen = Stub_Standard_Landscape_Activity.class;
        int callerId;
        if (adInfo.materialInfo.htmlInfoList.isEmpty()) {
            callerId = AdRegistry.register(new AdRegistry.AdEventListener(wrapper));
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen = Stub_Playable_Landscape_Activity.class;
            callerId = AdRegistry.register(new AdRegistry.AdEventListener(wrapper));
        } else {
            screen = Stub_Playable_Portrait_Activity.class;
            callerId = AdRegistry.register(new AdRegistry.Callback(wrapper));
        }
        activity.startActivity(new Intent(activity, screen)
                .putExtra("data", (Parcelable) adInfo)
                .putExtra("request", request)
                .putExtra("c_id", callerId));
    }
}
