package com.tapsdk.tapad;

/* Stand-in for the ad SDK's callback through which a banner hands its click events to its screen. */
public interface RewardCallback {
    void onEvent(ActivationEvent event);
}
