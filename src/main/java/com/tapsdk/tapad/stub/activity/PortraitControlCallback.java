/*
 * Handles the portrait ad activity's permission-dialog actions: asking adEventListener for another
 * ad, closing, and dismissing. finishedFlag guards the request. It is set before requestNextAd,
 * then reset if that call throws or by PortraitRewardCallback.showNoMoreAds, so taps while it is
 * set do nothing. Dismissing hides the pause bubble without a click and re-runs the owner's
 * checkRewardState.
 */
package com.tapsdk.tapad.stub.activity;

import android.widget.Toast;

import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;

public final class PortraitControlCallback implements PermissionDialog.ControlCallback {

    public final Stub_Standard_Portrait_Activity owner;

    public PortraitControlCallback(Stub_Standard_Portrait_Activity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRewardRequested() {
        if (this.owner.finishedFlag) return;
        // With no listener no further ad can be requested, so the user only gets the toast and the
        // flag stays clear.
        if (this.owner.adEventListener == null) {
            Toast.makeText(this.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
            return;
        }
        this.owner.finishedFlag = true;
        RewardRequest request = new RewardRequest();
        request.callback = new PortraitRewardCallback(this);
        try {
            this.owner.adEventListener.requestNextAd(request);
        } catch (Throwable throwable) {
            this.owner.finishedFlag = false;
            Toast.makeText(this.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onClose() {
        this.owner.finish();
    }

    @Override
    public final void onDismiss() {
        Stub_Standard_Portrait_Activity activity = this.owner;
        ControlPausedButtonFrameLayout pauseLayout = activity.controlPausedButton;
        if (pauseLayout != null) {
            pauseLayout.hideBubble(false);
        }
        // Resuming becomes allowed only once playback has started.
        if (activity.playingFlag) {
            activity.canResume = true;
        }
        activity.checkRewardState();
    }
}
