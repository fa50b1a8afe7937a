/* Stand-in for the ad SDK's TapAdSdk: init keeps the context and config; no OAID source, so getOaid stays null. */
package com.tapadn.sdk;

import android.content.Context;
import android.util.Log;

public class TapAdSdk {

    private static Context context;
    private static TapAdConfig config;
    private static String oaid;

    public static void init(Context context, TapAdConfig config) {
        TapAdSdk.context = context;
        TapAdSdk.config = config;
        Log.i("TapAdSdk", "init for media " + config.mediaId);
    }

    public static String getOaid() {
        return oaid;
    }
}
