package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.RewardCallback;

/* Stand-in for the ad SDK's callbacks of the landscape playable screen: 0 the drawer's clicks,
 * 1 the exposure check, 2 the close dialog's dismissal. */
public final class ActivityCallbacks implements RewardCallback, Runnable {
    private final Stub_Playable_Landscape_Activity activity;
    private final int code;

    public ActivityCallbacks(Stub_Playable_Landscape_Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onEvent(ActivationEvent event) {
        activity.trackActivation(event);
    }

    @Override
    public void run() {
        if (code == 1) {
            activity.reportExposure();
        } else {
            Stub_Playable_Landscape_Activity.dispatchDialogDismissed(activity);
        }
    }
}
