package com.tapsdk.tapad;

import android.content.res.Resources;

/* Stand-in for the ad SDK's density helper: dp to whole pixels on this screen. */
public class DensityUtil {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
