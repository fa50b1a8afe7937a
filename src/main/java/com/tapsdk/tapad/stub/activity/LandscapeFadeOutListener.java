/*
 * Hides the landscape activity's cover image when the fade-out started in
 * LandscapePreparedListener.onPrepared ends, reaching the activity through the prepared listener
 * it holds.
 */
package com.tapsdk.tapad.stub.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class LandscapeFadeOutListener extends AnimatorListenerAdapter {
    public final LandscapePreparedListener preparedListener;

    public LandscapeFadeOutListener(LandscapePreparedListener landscapePreparedListener) {
        this.preparedListener = landscapePreparedListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // GONE, so the faded cover no longer takes part in layout.
        this.preparedListener.owner.coverImageView.setVisibility(View.GONE);
    }
}
