/*
 * Forwards the outcome of a Glide icon request to AvatarSurfaceView's LoadCallback, and does
 * nothing when that callback is null.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public final AvatarSurfaceView.LoadCallback callback;

    public ImageLoadListener(AvatarSurfaceView.LoadCallback cb) {
        this.callback = cb;
    }

    @Override
    public final boolean onLoadFailed(
            GlideException e,
            Object model,
            Target<Drawable> target,
            boolean isFirstResource) {
        if (callback != null) {
            callback.onAvatarLoadFailed();
        }
        return true;
    }

    @Override
    public final boolean onResourceReady(
            Drawable resource,
            Object model,
            Target<Drawable> target,
            DataSource dataSource,
            boolean isFirstResource) {
        if (callback != null) {
            callback.onAvatarLoaded();
        }
        // 返回 false，交由图片库继续设置资源
        return false;
    }

}
