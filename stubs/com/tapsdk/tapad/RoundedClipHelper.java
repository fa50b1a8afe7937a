package com.tapsdk.tapad;

import android.graphics.Canvas;

/* Stand-in for the ad SDK's corner overlay: the corners are already cut by the container's outline
 * clip, so it draws nothing over them. */
public class RoundedClipHelper {
    public int cornerRadius;
    public boolean circle;

    public RoundedClipHelper(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void draw(Canvas canvas, float left, float top, float right, float bottom) {
    }
}
