package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

/* Stand-in for the ad SDK's shake listener of the landscape banner: a shake clicks it like its button. */
public class BannerClickListener implements ShakeDetector.Listener {
    private final NewRewardLandscapeBannerView banner;

    public BannerClickListener(NewRewardLandscapeBannerView banner, Activity activity) {
        this.banner = banner;
    }

    @Override
    public void onShake() {
        banner.onLandscapeClick(0);
    }
}
