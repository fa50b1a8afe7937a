/*
 * Receives the outcome of the next-ad request made by LandscapeControlCallback. With no ad, it
 * shows a toast and clears listenerTransferred so the dialog can ask again. It also hides the
 * permission dialog while the activity stays open. Otherwise releaseResources tears down the video
 * player, the landscape banner's avatar view and download listener, and the completion banner,
 * nulling each owner field. It then finishes the activity 300 ms later on the main thread.
 */
package com.tapsdk.tapad.stub.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.DownloadStateListener;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

public final class LandscapeRewardCallback implements RewardRequest.Callback {
    public final LandscapeControlCallback controlCallback;

    public LandscapeRewardCallback(LandscapeControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    /**
     * Static entry point for the delayed finish runnable; it only forwards to closeActivity.
     */
    public static void finishActivity(LandscapeRewardCallback callback) {
        callback.closeActivity();
    }

    private void closeActivity() {
        this.controlCallback.owner.finish();
    }

    @Override
    public final void showNoMoreAds() {
        Toast.makeText(this.controlCallback.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        Stub_Standard_Landscape_Activity activity = this.controlCallback.owner;
        activity.listenerTransferred = false;
        PermissionDialog permissionDialog = activity.permissionDialog;
        if (permissionDialog != null) {
            // Marks the dialog dismissed and hides its content view instead of closing the
            // activity.
            permissionDialog.dismissed = true;
            permissionDialog.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void releaseResources() {
        Stub_Standard_Landscape_Activity activity = this.controlCallback.owner;
        VideoPlayer videoPlayer = activity.videoPlayer;
        // Each release step is skipped when its field is already null, so a repeated call does not
        // release the same object twice, though it still schedules another finish.
        if (videoPlayer != null) {
            videoPlayer.release();
            activity.videoPlayer = null;
            activity.mediaPlayerWrapper = null;
        }
        
        NewRewardLandscapeBannerView banner = activity.landscapeBanner;
        if (banner != null) {
            AvatarSurfaceView avatarView = banner.avatarSurfaceView;
            if (avatarView != null) {
                avatarView.releaseResources();
                banner.avatarSurfaceView = null;
            }
            AdInteractionState downloadTask = banner.downloadTask;
            if (downloadTask != null) {
                DownloadStateListener downloadStateListener = banner.downloadStateListener;
                if (downloadStateListener != null) {
                    // The listener is removed only when both the task and the listener exist; the
                    // task itself stays on the banner.
                    downloadTask.listeners.remove(downloadStateListener);
                    banner.downloadStateListener = null;
                }
            }
            activity.landscapeBanner = null;
        }

        NewRewardCompleteBannerView completeBanner = activity.completeBanner;
        if (completeBanner != null) {
            completeBanner.release();
            activity.completeBanner = null;
        }

        // Close the activity shortly after the views have been released
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(this), 300);
    }
}
