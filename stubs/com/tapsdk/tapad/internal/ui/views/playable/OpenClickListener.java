package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Stand-in for the ad SDK's click listener of the drawer's whole area (its hot zone). */
public final class OpenClickListener implements View.OnClickListener {
    private final PlayableDrawerInteractionView owner;
    private final boolean isInteractive;
    private final AdInfo adInfo;
    private final Activity activity;

    public OpenClickListener(PlayableDrawerInteractionView owner, boolean isInteractive, AdInfo adInfo, Activity activity) {
        this.owner = owner;
        this.isInteractive = isInteractive;
        this.adInfo = adInfo;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PlayableDrawerInteractionView.dispatchHotZoneClick(owner, isInteractive, adInfo, activity, view);
    }
}
