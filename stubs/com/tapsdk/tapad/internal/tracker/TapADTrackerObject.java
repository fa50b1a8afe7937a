package com.tapsdk.tapad.internal.tracker;

import java.io.Serializable;

/* Stand-in for the ad SDK's tracker holder: the ad's exposure tracker and who hears of an exposure. */
public class TapADTrackerObject implements Serializable {
    public final ExposureTrackerObject exposureTrackerObject = new ExposureTrackerObject(this);
    public transient Runnable exposureCallback;
}
