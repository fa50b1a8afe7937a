/*
 * Handles the landscape ad activity's permission-dialog actions: asking for another ad, closing,
 * and dismissing. listenerTransferred guards the request. It is set before the hand-off to
 * rewardListener and cleared if that call throws or LandscapeRewardCallback.showNoMoreAds runs, so
 * taps while it is set do nothing. Dismissing hides the pause bubble without a click and resumes
 * playback through the owner.
 */
package com.tapsdk.tapad.stub.activity;

import android.widget.Toast;

import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;

public final class LandscapeControlCallback implements PermissionDialog.ControlCallback {

    public final Stub_Standard_Landscape_Activity owner;

    public LandscapeControlCallback(Stub_Standard_Landscape_Activity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRewardRequested() {
        if (this.owner.listenerTransferred) return;
        if (this.owner.rewardListener == null) {
            Toast.makeText(this.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
            return;
        }
        this.owner.listenerTransferred = true;
        RewardRequest request = new RewardRequest();
        request.callback = new LandscapeRewardCallback(this);
        try {
            this.owner.rewardListener.requestNextAd(request);
        } catch (Throwable throwable) {
            // Rolling the flag back lets a later tap try again after the listener throws.
            this.owner.listenerTransferred = false;
            Toast.makeText(this.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onClose() {
        this.owner.finish();
    }

    @Override
    public final void onDismiss() {
        Stub_Standard_Landscape_Activity activity = this.owner;
        ControlPausedButtonFrameLayout pauseLayout = activity.pauseButtonLayout;
        if (pauseLayout != null) {
            pauseLayout.hideBubble(false);
        }
        if (activity.playOnResume) {
            activity.canResume = true;
        }
        activity.resumePlayback();
    }
}
