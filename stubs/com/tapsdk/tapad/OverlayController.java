package com.tapsdk.tapad;

import android.app.Activity;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.overlay.LottieOverlayView;
import com.tapsdk.tapad.internal.ui.overlay.OverlayManager;
import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's interactive overlay: a layer over the ad (its animation is not drawn
 * here) that takes one tap as a click on the ad and then goes away. */
public class OverlayController {
    public final OverlayBuilder builder;
    public final OverlayState overlayState = new OverlayState();
    public OverlayManager overlayManager;

    public static class OverlayState {
        public boolean blocking;
    }

    public interface ClickListener {
        boolean onOverlayClick();
    }

    OverlayController(OverlayBuilder builder) {
        this.builder = builder;
    }

    public OverlayController show() {
        ViewGroup container = builder.container != null ? builder.container
                : (ViewGroup) builder.activity.findViewById(android.R.id.content);
        overlayManager = new OverlayManager(builder.activity, builder.clickListener);
        overlayManager.show(container);
        return this;
    }

    public void release() {
        if (overlayManager != null && overlayManager.lottieView != null) {
            overlayManager.lottieView.dismiss(LottieOverlayView.DismissMode.AUTO_DISMISS);
        }
    }

    public static class OverlayBuilder {
        public final Activity activity;
        public String scene;
        public AdInfo adInfo;
        public ClickListener clickListener;
        public ViewGroup container;

        public OverlayBuilder(Activity activity) {
            this.activity = activity;
        }

        public OverlayBuilder adInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public OverlayController build() {
            return new OverlayController(this);
        }
    }
}
