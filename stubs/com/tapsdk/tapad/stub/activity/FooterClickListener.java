package com.tapsdk.tapad.stub.activity;

import android.view.View;

/* Stand-in for the ad SDK's footer click listener of the reward screen: the footer takes taps so they
 * do not reach the video below. */
public final class FooterClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Stub_Standard_Landscape_Activity.ignoreClick(view);
    }
}
