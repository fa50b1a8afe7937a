package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.InteractionInfo;

/* Stand-in for the ad SDK's interaction checks: shake needs the ad's shake flag and the app's config
 * (TapAdConfig.shakeEnabled); the ad's body takes clicks when the ad says so. */
public class InteractionChecker {
    public static boolean isShakeEnabled(InteractionInfo info) {
        TapAdConfig config = TapAdManager.get().tapAdConfig;
        return info != null && info.shake && (config == null || config.shakeEnabled);
    }

    public static boolean isInteractive(InteractionInfo info) {
        return info != null && info.bodyClick;
    }
}
