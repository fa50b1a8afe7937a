package com.tapsdk.tapad;

/* Stand-in for the ad SDK's banner ad: only its click listener type. */
public class TapBannerAd {
    public interface BannerInteractionListener {
        void onAdClick();
    }
}
