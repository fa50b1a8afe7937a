package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's tap on the landscape banner's body: its reward action. */
public class RewardClickListener implements View.OnClickListener {
    private final NewRewardLandscapeBannerView banner;
    private final AdInfo adInfo;
    private final AdInteractionState state;
    private final Activity activity;

    public RewardClickListener(NewRewardLandscapeBannerView banner, AdInfo adInfo, AdInteractionState state,
                               Activity activity, int index) {
        this.banner = banner;
        this.adInfo = adInfo;
        this.state = state;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewRewardLandscapeBannerView.handleRewardClick(banner, adInfo, state, activity, view);
    }
}
