/* Stand-in for the ad SDK's TapAdSdk: init logs the media it is for; there is no OAID source here, so
   getOaid answers null. */
package com.tapadn.sdk;

import android.content.Context;
import android.util.Log;

public class TapAdSdk {

    public static void init(Context context, TapAdConfig config) {
        Log.i("TapAdSdk", "init for media " + config.mediaId);
    }

    public static String getOaid() {
        return null;
    }
}
