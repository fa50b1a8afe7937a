package com.tapsdk.tapad;

/* Stand-in for the ad SDK's ad types. */
public enum AdType {
    RewardedAd, InterstitialAd
}
