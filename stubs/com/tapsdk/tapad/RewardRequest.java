package com.tapsdk.tapad;

/* Stand-in for the ad SDK's request for a next ad, answered through its callback. */
public class RewardRequest {
    public Callback callback;

    public interface Callback {
        void showNoMoreAds();

        void releaseResources();
    }
}
