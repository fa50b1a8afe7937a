package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/* Stand-in for the ad SDK's icon-load callback of the end banner: a failed icon shows the default one. */
public class AvatarCallback implements AvatarSurfaceView.LoadCallback {
    private final NewRewardCompleteBannerView banner;

    public AvatarCallback(NewRewardCompleteBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onAvatarLoaded() {
    }

    @Override
    public void onAvatarLoadFailed() {
        if (banner.avatarSurfaceView != null) {
            banner.avatarSurfaceView.coverImage.setImageResource(R.drawable.tapad_app_icon_default);
        }
    }
}
