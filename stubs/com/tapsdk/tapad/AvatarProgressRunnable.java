package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/* Stand-in for the ad SDK's progress animation of the avatar ring: steps the drawn progress up to its
 * target every 16 ms, then lets new updates through again. */
public class AvatarProgressRunnable implements Runnable {
    private final AvatarSurfaceView avatar;
    private final float target;
    private final int style;

    public AvatarProgressRunnable(AvatarSurfaceView avatar, float target, int style) {
        this.avatar = avatar;
        this.target = target;
        this.style = style;
    }

    @Override
    public void run() {
        avatar.lastProgress = Math.min(target, avatar.lastProgress + 0.05f);
        avatar.updateProgress(avatar.lastProgress, style);
        if (avatar.lastProgress < target && avatar.mainHandler != null) {
            avatar.mainHandler.postDelayed(this, 16L);
        } else {
            avatar.animating.set(false);
        }
    }
}
