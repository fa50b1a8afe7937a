package com.tapsdk.tapad;

import android.app.Activity;

/** Stand-in for the ad SDK's loaded reward-video ad. */
public class TapRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onRewardVerify();

        void onAdClose();

        void onVideoError();
    }

    public final AdRequest request;
    public RewardAdInteractionListener interactionListener;

    public TapRewardVideoAd(AdRequest request) {
        this.request = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
    }
}
