package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's state callback of the reward screen: a new state redraws the end banner,
 * which shares the screen's state. */
public class InteractionCallback implements AdInteractionState.Callback {
    private final Stub_Standard_Landscape_Activity activity;

    public InteractionCallback(Stub_Standard_Landscape_Activity activity, AdInfo adInfo) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        if (activity.completeBanner != null) {
            activity.completeBanner.updateButtonState();
        }
    }
}
