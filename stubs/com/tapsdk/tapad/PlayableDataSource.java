package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;

/* Stand-in for the ad SDK's download-state listener of the landscape playable screen: the drawer's
 * and the end page's buttons follow the state. */
public class PlayableDataSource implements AdInteractionState.Callback {
    private final Stub_Playable_Landscape_Activity activity;

    public PlayableDataSource(Stub_Playable_Landscape_Activity activity, AdInfo adInfo) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        if (activity.drawerView != null) {
            activity.drawerView.updateDrawerState(true);
        }
        if (activity.completeView != null) {
            activity.completeView.updateBannerButtonState();
        }
    }
}
