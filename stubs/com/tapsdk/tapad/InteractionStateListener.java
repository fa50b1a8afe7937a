package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

/* Stand-in for the ad SDK's download-state listener of the portrait playable screen: the drawer's
 * and the end page's buttons follow the state. */
public class InteractionStateListener implements AdInteractionState.Callback {
    private final Stub_Playable_Portrait_Activity stub;

    public InteractionStateListener(Stub_Playable_Portrait_Activity stub, AdInfo adInfo) {
        this.stub = stub;
    }

    @Override
    public void onStateChanged(int state) {
        if (stub.drawerView != null) {
            stub.drawerView.updateDrawerState(true);
        }
        if (stub.completeView != null) {
            stub.completeView.updateBannerButtonState();
        }
    }
}
