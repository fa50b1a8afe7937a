package com.tapsdk.tapad.stub.activity;

import android.view.View;

/** Stand-in for the ad SDK's click listener of the landscape playable screen: 0 skip, 1 sound. */
public final class ActivityClickListener implements View.OnClickListener {
    private final Stub_Playable_Landscape_Activity activity;
    private final int code;

    public ActivityClickListener(Stub_Playable_Landscape_Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (code == 0) {
            Stub_Playable_Landscape_Activity.dispatchSkipClick(activity, view);
        } else {
            Stub_Playable_Landscape_Activity.dispatchToggleSound(activity, view);
        }
    }
}
