package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's tap on the reward screen's interaction button: with a tip, the reward
 * reminder comes first; else (or when none shows) it is a click on the ad. */
public class ViewClickListener implements View.OnClickListener {
    private final Stub_Standard_Landscape_Activity activity;
    private final boolean hasTip;
    private PlayableDrawerInteractionView drawer;

    public ViewClickListener(Stub_Standard_Landscape_Activity activity, View view, boolean hasTip) {
        this.activity = activity;
        this.hasTip = hasTip;
    }

    /** The playable drawer's arrow (index 9): folds or unfolds the drawer. */
    public ViewClickListener(int index, PlayableDrawerInteractionView drawer) {
        this.activity = null;
        this.hasTip = false;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        if (drawer != null) {
            PlayableDrawerInteractionView.dispatchToggleClick(drawer, view);
            return;
        }
        if (hasTip && activity.requestRewardRemind("click")) {
            return;
        }
        if (activity.landscapeBanner != null) {
            activity.landscapeBanner.reportAdClick(activity, 0);
        }
    }
}
