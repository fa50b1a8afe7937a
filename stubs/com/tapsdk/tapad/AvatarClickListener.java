package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/* Stand-in for the ad SDK's icon-load callback of the landscape banner: a failed icon shows the
 * default one. */
public class AvatarClickListener implements AvatarSurfaceView.LoadCallback {
    private final NewRewardLandscapeBannerView banner;

    public AvatarClickListener(NewRewardLandscapeBannerView banner) {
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
