package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's shake listener of the end banner: a shake clicks it like its button. */
public class ShakeActionListener implements ShakeDetector.Listener {
    private final NewRewardCompleteBannerView banner;

    public ShakeActionListener(NewRewardCompleteBannerView banner, AdInfo adInfo, AdInteractionState state,
                               Activity activity) {
        this.banner = banner;
    }

    @Override
    public void onShake() {
        banner.handleBannerClick(0);
    }
}
