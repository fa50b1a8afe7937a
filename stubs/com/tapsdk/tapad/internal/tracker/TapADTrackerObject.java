package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.Serializable;

/* Stand-in for the ad SDK's tracker holder: the ad's exposure tracker, who hears of an
 * exposure, and its click reports (to the log). */
public class TapADTrackerObject implements Serializable {
    public ExposureTrackerObject exposureTrackerObject = new ExposureTrackerObject(this);
    public transient Runnable exposureCallback;

    public void trackClick(int source) {
        TapADLogger.d("click reported, source " + source);
    }
}
