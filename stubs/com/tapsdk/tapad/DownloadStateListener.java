package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

/* Stand-in for the ad SDK's download-state listener of the landscape banner: a new state redraws its
 * button. */
public class DownloadStateListener {
    private final NewRewardLandscapeBannerView banner;

    public DownloadStateListener(NewRewardLandscapeBannerView banner) {
        this.banner = banner;
    }

    public void onStateChanged(int state) {
        banner.refreshButton();
    }
}
