package com.tapsdk.tapad.stub.activity;

import android.widget.Toast;

import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;

/**
 * Portrait dialog callbacks; finishedFlag guards against overlapping next-ad requests.
 */
public final class PortraitControlCallback implements PermissionDialog.ControlCallback {

    public final Stub_Standard_Portrait_Activity owner;

    public PortraitControlCallback(Stub_Standard_Portrait_Activity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRewardRequested() {
        // Repeated taps during a pending request are dropped.
        if (this.owner.finishedFlag) return;
        if (this.owner.adEventListener == null) {
            Toast.makeText(this.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
            return;
        }
        // Marked pending before the call so a synchronous reply sees it.
        this.owner.finishedFlag = true;
        RewardRequest res = new RewardRequest();
        res.callback = new PortraitRewardCallback(this);
        try {
            this.owner.adEventListener.requestNextAd(res);
        } catch (Throwable th) {
            // A thrown request clears the pending state so the user can retry.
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
        Stub_Standard_Portrait_Activity stub_Standard_Portrait_Activity = this.owner;
        ControlPausedButtonFrameLayout p_Bubble = stub_Standard_Portrait_Activity.controlPausedButton;
        if (p_Bubble != null) {
            p_Bubble.hideBubble(false);
        }
        // Overlay becomes allowed only once playback has started.
        if (stub_Standard_Portrait_Activity.playingFlag) {
            stub_Standard_Portrait_Activity.canShowOverlay = true;
        }
        stub_Standard_Portrait_Activity.checkRewardState();
    }
}
