package com.tapsdk.tapad.stub.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.DownloadStateListener2;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.RewardRequest;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/**
 * Portrait counterpart of LandscapeRewardCallback; releases the portrait player and banners before
 * finishing.
 */
public final class PortraitRewardCallback implements RewardRequest.Callback {
    public final PortraitControlCallback controlCallback;

    public PortraitRewardCallback(PortraitControlCallback res) {
        this.controlCallback = res;
    }

    public static void finishActivity(PortraitRewardCallback sharedReward) {
        sharedReward.closeActivity();
    }

    private void closeActivity() {
        // Invoked via the 300 ms delayed post in releaseResources, after the views are released.
        this.controlCallback.owner.finish();
    }

    @Override
    public final void showNoMoreAds() {
        Toast.makeText(this.controlCallback.owner, "没有更多广告", Toast.LENGTH_SHORT).show();
        Stub_Standard_Portrait_Activity skinAvailableFlag = this.controlCallback.owner;
        // Resetting the flag lets the user request again after a no-more-ads reply.
        skinAvailableFlag.finishedFlag = false;
        PermissionDialog skinGrayMode = skinAvailableFlag.permissionDialog;
        if (skinGrayMode != null) {
            skinGrayMode.dismissed = true;
            // 8 is View.GONE; the dialog is hidden but the activity stays open.
            skinGrayMode.contentView.setVisibility(8);
        }
    }

    @Override
    public final void releaseResources() {
        Stub_Standard_Portrait_Activity res = this.controlCallback.owner;
        VideoPlayer tapAdSdk = res.videoPlayer;
        if (tapAdSdk != null) {
            tapAdSdk.release();
            res.videoPlayer = null;
            res.mediaPlayerWrapper = null;
        }
        
        // Unlike the landscape path there is no null check; portraitBannerView must be non-null
        // here.
        NewRewardPortraitBannerView reportHelper = this.controlCallback.owner.portraitBannerView;
        AvatarSurfaceView fileProvider = reportHelper.avatarView;
        if (fileProvider != null) {
            fileProvider.release();
            reportHelper.avatarView = null;
        }
        AdInteractionState skinAvailableFlag = reportHelper.downloadController;
        if (skinAvailableFlag != null) {
            DownloadStateListener2 skinGrayMode = reportHelper.downloadStateListener;
            if (skinGrayMode != null) {
                // Stops download updates reaching the released banner.
                skinAvailableFlag.listeners.remove(skinGrayMode);
                reportHelper.downloadStateListener = null;
            }
        }
        
        // bottomBannerView is also dereferenced without a null check.
        this.controlCallback.owner.bottomBannerView.release();
        
        // Close the activity shortly after the views have been released
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(this), 300);
    }
}
