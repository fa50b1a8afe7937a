/*
 * Finishes the cover fade started by PortraitPreparedListener by hiding the portrait activity's
 * cover image when the animation ends, reaching the activity through that listener.
 */
package com.tapsdk.tapad.stub.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class PortraitFadeOutListener extends AnimatorListenerAdapter {
    public final PortraitPreparedListener preparedListener;

    public PortraitFadeOutListener(PortraitPreparedListener portraitPreparedListener) {
        this.preparedListener = portraitPreparedListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // GONE, so the cover stops occupying layout.
        this.preparedListener.owner.coverImageView.setVisibility(View.GONE);
    }
}
