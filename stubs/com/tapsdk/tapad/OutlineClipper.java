package com.tapsdk.tapad;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/* Stand-in for the ad SDK's outline clipper: clips a view to a circle or to rounded corners (pixels). */
public class OutlineClipper {
    private final float radius;
    private final boolean circle;

    public OutlineClipper(float radius, boolean circle) {
        this.radius = radius;
        this.circle = circle;
    }

    public void apply(View view) {
        view.setOutlineProvider(!circle ? new RoundedOutlineProvider((int) radius) : new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }
}
