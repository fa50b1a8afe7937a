package com.tapsdk.tapad;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point: init keeps the application context and the config, which
 * the SDK's other parts read back through TapAdManager.
 */
public class TapAdSdk {

    public static void init(Context context, TapAdConfig config) {
        TapAdManager manager = TapAdManager.get();
        manager.context = context.getApplicationContext();
        manager.tapAdConfig = config;
    }
}
