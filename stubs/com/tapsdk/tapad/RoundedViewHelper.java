package com.tapsdk.tapad;

import android.view.View;

/* Stand-in for the ad SDK's clip helper: rounded corners given in dp, or a circle. */
public class RoundedViewHelper {
    public static void clipToRoundRect(View view, float radiusDp) {
        new OutlineClipper(DensityUtil.dpToPx(radiusDp), false).apply(view);
    }

    public static void clipToCircle(View view) {
        new OutlineClipper(0f, true).apply(view);
    }
}
