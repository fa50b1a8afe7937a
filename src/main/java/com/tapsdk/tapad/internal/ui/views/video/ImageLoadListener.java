package com.tapsdk.tapad.internal.ui.views.video;

import g1.y_2;

import w1.d_2;

import x1.g_2;

/**
 * Passes image load results to the avatar callback; a null callback is allowed.
 */
public final class ImageLoadListener implements d_2 {
    public final AvatarSurfaceView.LoadCallback callback;

    public ImageLoadListener(AvatarSurfaceView.LoadCallback cb) {
        this.callback = cb;
    }

    @Override
    public final boolean onLoadFailed(
            y_2 e,
            Object model,
            g_2 target,
            boolean isFirstResource) {
        if (callback != null) {
            callback.onAvatarLoadFailed();
        }
        // Returning true marks the failure as handled, so the image library's own failure handling
        // is skipped.
        return true;
    }

    @Override
    public final boolean onResourceReady(
            Object resource,
            Object model,
            g_2 target,
            d1.a_2 dataSource,
            boolean isFirstResource) {
        if (callback != null) {
            callback.onAvatarLoaded();
        }
        // 返回 false，交由图片库继续设置资源
        return false;
    }

}
