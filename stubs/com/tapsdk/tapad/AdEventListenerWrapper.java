package com.tapsdk.tapad;

/* Stand-in for the ad SDK's wrapper that a shown ad's events reach: the ad's interaction listener. */
public class AdEventListenerWrapper {
    public final TapRewardVideoAd.RewardAdInteractionListener listener;

    public AdEventListenerWrapper(TapRewardVideoAd.RewardAdInteractionListener listener) {
        this.listener = listener;
    }
}
