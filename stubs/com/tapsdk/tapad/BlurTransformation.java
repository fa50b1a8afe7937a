package com.tapsdk.tapad;

import android.content.Context;

/* Stand-in for the ad SDK's blur transformation for the image loader (which fetches no image here,
 * so nothing is blurred). */
public class BlurTransformation {

    public BlurTransformation(int radius, int sampling, Context context) {
    }
}
