package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Stand-in for the ad SDK's click listener of the drawer's parts: 0 the button, 1 the icon. */
public final class ButtonClickListener implements View.OnClickListener {
    private final PlayableDrawerInteractionView owner;
    private final AdInfo adInfo;
    private final Activity activity;
    private final int code;

    public ButtonClickListener(PlayableDrawerInteractionView owner, AdInfo adInfo, Activity activity, int code) {
        this.owner = owner;
        this.adInfo = adInfo;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (code == 0) {
            PlayableDrawerInteractionView.dispatchButtonClick(owner, adInfo, activity, view);
        } else {
            PlayableDrawerInteractionView.dispatchLogoClick(owner, adInfo, activity, view);
        }
    }
}
