/*
 * Handles the answer to the portrait activity's next-ad request. showNoMoreAds shows a toast,
 * clears finishedFlag so another request can be made, and marks the permission dialog dismissed.
 * releaseResources frees the video player, the portrait banner's avatar view and download
 * listener, and the bottom banner. Then it finishes the activity 300 ms later on the main thread
 * through the static finishActivity.
 */
package com.tapsdk.tapad.stub.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.DownloadStateListener2;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

public final class PortraitRewardCallback implements RewardRequest.Callback {
    public final PortraitControlCallback controlCallback;

    public PortraitRewardCallback(PortraitControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    /**
     * Forwards to the private closeActivity; the delayed runnable in releaseResources calls it.
     */
    public static void finishActivity(PortraitRewardCallback callback) {
        callback.closeActivity();
    }

    private void closeActivity() {
        this.controlCallback.owner.finish();
    }

    @Override
    public final void showNoMoreAds() {
        Toast.makeText(this.controlCallback.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        Stub_Standard_Portrait_Activity activity = this.controlCallback.owner;
        activity.finishedFlag = false;
        PermissionDialog permissionDialog = activity.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.dismissed = true;
            // The dialog is hidden but the activity stays open.
            permissionDialog.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void releaseResources() {
        Stub_Standard_Portrait_Activity activity = this.controlCallback.owner;
        VideoPlayer videoPlayer = activity.videoPlayer;
        // Nulling the player and its wrapper after release keeps a repeated call from releasing
        // them again.
        if (videoPlayer != null) {
            videoPlayer.release();
            activity.videoPlayer = null;
            activity.mediaPlayerWrapper = null;
        }
        
        // The banner stays attached to the owner; only its avatar view and download listener are
        // released and nulled.
        NewRewardPortraitBannerView banner = this.controlCallback.owner.portraitBannerView;
        AvatarSurfaceView avatarView = banner.avatarView;
        if (avatarView != null) {
            avatarView.release();
            banner.avatarView = null;
        }
        AdInteractionState downloadController = banner.downloadController;
        if (downloadController != null) {
            DownloadStateListener2 downloadStateListener = banner.downloadStateListener;
            if (downloadStateListener != null) {
                // Only the banner's own listener is removed from the controller's list; the
                // controller itself stays on the banner.
                downloadController.listeners.remove(downloadStateListener);
                banner.downloadStateListener = null;
            }
        }
        
        // The bottom banner is released, but the owner's field still refers to it.
        this.controlCallback.owner.bottomBannerView.release();
        
        // Close the activity shortly after the views have been released
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(this), 300);
    }
}
