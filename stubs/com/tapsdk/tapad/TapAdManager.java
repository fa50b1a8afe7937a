package com.tapsdk.tapad;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager: holds what TapAdSdk.init recorded.
 */
public class TapAdManager {

    private static final TapAdManager INSTANCE = new TapAdManager();

    public Context context;
    public TapAdConfig tapAdConfig;

    public static TapAdManager get() {
        return INSTANCE;
    }
}
