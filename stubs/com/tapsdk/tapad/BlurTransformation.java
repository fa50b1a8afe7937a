package com.tapsdk.tapad;

import android.content.Context;

/* Stand-in for the ad SDK's blur transformation for the image loader: its radius and sampling. */
public class BlurTransformation {
    public final int radius;
    public final int sampling;

    public BlurTransformation(int radius, int sampling, Context context) {
        this.radius = radius;
        this.sampling = sampling;
    }
}
