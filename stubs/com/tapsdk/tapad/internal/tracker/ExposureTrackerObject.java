package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.Serializable;

/* Stand-in for the ad SDK's exposure tracker: when enabled it reports the ad's exposure (to the log),
 * once, and tells the holder's exposure callback. */
public class ExposureTrackerObject implements Serializable {
    public boolean enabled = true;
    private final TapADTrackerObject owner;
    private boolean reported;

    ExposureTrackerObject(TapADTrackerObject owner) {
        this.owner = owner;
    }

    public void reportExposure() {
        if (!enabled || reported) {
            return;
        }
        reported = true;
        TapADLogger.d("exposure reported");
        if (owner.exposureCallback != null) {
            owner.exposureCallback.run();
        }
    }
}
