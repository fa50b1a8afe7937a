package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's state callback of an end banner with its own state: a new state redraws it. */
public class BannerDownloadCallback implements AdInteractionState.Callback {
    private final NewRewardCompleteBannerView banner;

    public BannerDownloadCallback(NewRewardCompleteBannerView banner, AdInfo adInfo) {
        this.banner = banner;
    }

    @Override
    public void onStateChanged(int state) {
        banner.updateButtonState();
    }
}
