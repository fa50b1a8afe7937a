package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;

/* Stand-in for the ad SDK's exposure check: once the ad is ready (its cover drawn) and its view is on
 * screen, it counts as exposed, once: reported by the bound tracker when that is on, else the screen
 * is told directly. */
public class ExposureHelper {
    private final View view;
    private final Runnable onExposed;
    private ExposureTrackerObject tracker;
    private boolean ready;
    private boolean exposed;

    public ExposureHelper(View view, Runnable onExposed) {
        this.view = view;
        this.onExposed = onExposed;
    }

    public void bind(ExposureTrackerObject tracker) {
        this.tracker = tracker;
    }

    public void markReady() {
        ready = true;
        resume();
    }

    public void resume() {
        if (!ready || exposed || !view.isShown()) {
            return;
        }
        exposed = true;
        if (tracker != null && tracker.enabled) {
            tracker.reportExposure();
        } else {
            onExposed.run();
        }
    }

    /** Not ready again until markReady(). */
    public void pause() {
        ready = false;
    }

    /** Ends the check: no exposure is reported after it. */
    public void stop() {
        exposed = true;
    }
}
