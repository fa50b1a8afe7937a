package com.tapsdk.tapad.internal.ui.views;

import android.view.View;

/* Stand-in for the ad SDK's step of the shadow view's fade chain: 0 fade in, 1 fade out, 2 first
 * pause, 3 second pause. */
public class AnimationRunnable implements Runnable {
    private final View view;
    private final Runnable[] tasks;
    private final int step;

    public AnimationRunnable(View view, Runnable[] tasks, int step) {
        this.view = view;
        this.tasks = tasks;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            ShadowOuterView.fadeIn(view, tasks);
        } else if (step == 1) {
            ShadowOuterView.fadeOutAndNext(view, tasks);
        } else if (step == 2) {
            ShadowOuterView.postFirstStep(view, tasks);
        } else {
            ShadowOuterView.postSecondStep(view, tasks);
        }
    }
}
