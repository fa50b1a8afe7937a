package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.OverlayController;
import com.tapsdk.tapad.RewardCallback;

/* Stand-in for the ad SDK's shared callback class of the reward screen; the index picks the callback:
 * 0 banner clicks, 1 the close dialog's dismissal, 2 overlay clicks, 3 the screen's exposure. */
public final class LandscapeActivityCallbacks implements RewardCallback, Runnable, OverlayController.ClickListener {
    private final Stub_Standard_Landscape_Activity activity;
    private final int index;

    public LandscapeActivityCallbacks(Stub_Standard_Landscape_Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onEvent(ActivationEvent event) {
        activity.onInteractionEvent(event);
    }

    @Override
    public void run() {
        if (index == 1) {
            Stub_Standard_Landscape_Activity.notifyPermissionDialogDismissed(activity);
        } else {
            activity.reportVisibility();
        }
    }

    @Override
    public boolean onOverlayClick() {
        return activity.handleOverlayClick();
    }
}
