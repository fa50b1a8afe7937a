package com.tapsdk.tapad.stub.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.DownloadStateListener;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/**
 * Callback for one next-ad request; releases the landscape activity's player and banners, or
 * reopens requests when no ad is available.
 */
public final class LandscapeRewardCallback implements RewardRequest.Callback {
    public final LandscapeControlCallback controlCallback;

    public LandscapeRewardCallback(LandscapeControlCallback res) {
        this.controlCallback = res;
    }

    public static void finishActivity(LandscapeRewardCallback sharedReward) {
        sharedReward.closeActivity();
    }

    private void closeActivity() {
        // The request is scheduled from releaseResources, so the activity finishes only after its
        // views are released.
        this.controlCallback.owner.finish();
    }

    @Override
    public final void showNoMoreAds() {
        Toast.makeText(this.controlCallback.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        Stub_Standard_Landscape_Activity skinAvailableFlag = this.controlCallback.owner;
        // Clears the in-flight flag so the user can request another ad after this refusal.
        skinAvailableFlag.listenerTransferred = false;
        PermissionDialog skinGrayMode = skinAvailableFlag.permissionDialog;
        if (skinGrayMode != null) {
            // Marks the dialog dismissed and hides its content view (8 is View.GONE) instead of
            // closing the activity.
            skinGrayMode.dismissed = true;
            skinGrayMode.contentView.setVisibility(8);
        }
    }

    @Override
    public final void releaseResources() {
        Stub_Standard_Landscape_Activity res = this.controlCallback.owner;
        VideoPlayer tapAdSdk = res.videoPlayer;
        if (tapAdSdk != null) {
            // Nulling both player fields after release keeps later callbacks from using a released
            // player.
            tapAdSdk.release();
            res.videoPlayer = null;
            res.mediaPlayerWrapper = null;
        }
        
        Stub_Standard_Landscape_Activity res2 = this.controlCallback.owner;
        NewRewardLandscapeBannerView tapAdNative = res2.landscapeBanner;
        if (tapAdNative != null) {
            AvatarSurfaceView viewPool = tapAdNative.avatarSurfaceView;
            if (viewPool != null) {
                viewPool.releaseResources();
                tapAdNative.avatarSurfaceView = null;
            }
            AdInteractionState skinAvailableFlag = tapAdNative.downloadTask;
            if (skinAvailableFlag != null) {
                DownloadStateListener skinGrayMode = tapAdNative.downloadStateListener;
                if (skinGrayMode != null) {
                    // The listener is detached from the download state so the banner is not
                    // notified after teardown.
                    skinAvailableFlag.listeners.remove(skinGrayMode);
                    tapAdNative.downloadStateListener = null;
                }
            }
            res2.landscapeBanner = null;
        }

        // Reads from the same activity as the landscape banner; the complete banner is released
        // even when the landscape banner is already null.
        NewRewardCompleteBannerView initializationAvailable = res2.completeBanner;
        if (initializationAvailable != null) {
            initializationAvailable.release();
            res2.completeBanner = null;
        }

        // Close the activity shortly after the views have been released
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(this), 300);
    }
}
