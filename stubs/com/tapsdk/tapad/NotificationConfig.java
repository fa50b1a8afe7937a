package com.tapsdk.tapad;

import java.io.Serializable;

/* Stand-in for the ad SDK's in-screen notification settings (delays and durations in ms). */
public class NotificationConfig implements Serializable {
    public int topMargin;
    public float landscapeTopMarginDp;
    public long showDelayMs;
    public long slideDurationMs;
    public long autoHideDelayMs;
    public boolean vibrationEnabled;
    public long vibrationDurationMs;
}
