package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.reward.views.NotificationFrameLayout;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's notification tap on the reward screen: a click on the ad. */
public class NotificationClickListener implements NotificationFrameLayout.OnNotificationClickListener {
    private final Stub_Standard_Landscape_Activity activity;

    public NotificationClickListener(Stub_Standard_Landscape_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotificationTapped() {
        if (activity.landscapeBanner != null) {
            activity.landscapeBanner.reportAdClick(activity, 0);
        }
    }
}
