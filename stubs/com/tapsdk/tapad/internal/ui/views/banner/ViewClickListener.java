package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.view.View;

/* Stand-in for the ad SDK's taps on the landscape banner: index 0 its button, 1 its icon. */
public class ViewClickListener implements View.OnClickListener {
    private final NewRewardLandscapeBannerView banner;
    private final Activity activity;
    private final int index;

    public ViewClickListener(NewRewardLandscapeBannerView banner, Activity activity, int index) {
        this.banner = banner;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (index == 0) {
            NewRewardLandscapeBannerView.handleButtonClick(banner, activity, view);
        } else {
            NewRewardLandscapeBannerView.handleInteractionClick(banner, activity, view);
        }
    }
}
