package com.tapsdk.tapad;

import java.io.Serializable;

/* Stand-in for the ad SDK's reward popup settings: style, when it shows, when it may close, and the
 * shortened countdown a click through it gives (seconds). */
public class RewardPopupInfo implements Serializable {
    public int style;
    public int showAfterSeconds;
    public int closeDelaySeconds;
    public int shortcutSeconds;
}
