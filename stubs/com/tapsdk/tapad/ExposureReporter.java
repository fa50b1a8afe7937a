package com.tapsdk.tapad;

import android.util.Log;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Stand-in for the ad SDK's exposure reporter of an ad's views: logs the view shown for the ad. */
public class ExposureReporter {
    private static final ExposureReporter INSTANCE = new ExposureReporter();

    public static ExposureReporter getInstance() {
        return INSTANCE;
    }

    public void trackExposure(View view, AdInfo adInfo) {
        Log.i("TapAD", "exposure " + view.getClass().getSimpleName() + " track " + adInfo.trackId);
    }
}
