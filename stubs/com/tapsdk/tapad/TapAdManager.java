package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad SDK's manager: holds what TapAdSdk.init recorded and makes ad loaders.
 */
public class TapAdManager {

    private static final TapAdManager INSTANCE = new TapAdManager();

    public Context context;
    public TapAdConfig tapAdConfig;

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Activity activity) {
        return new TapAdNative();
    }
}
