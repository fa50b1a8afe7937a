package com.tapsdk.tapad.log;

import android.util.Log;

/* Stand-in for the ad SDK's logger: writes to android.util.Log under the tag "TapAD". */
public class TapADLogger {
    private static final String TAG = "TapAD";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
