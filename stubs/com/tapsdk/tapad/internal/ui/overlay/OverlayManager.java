package com.tapsdk.tapad.internal.ui.overlay;

import android.app.Activity;
import android.view.ViewGroup;

import com.tapsdk.tapad.OverlayController;

/* Stand-in for the ad SDK's overlay manager: puts the overlay view in its container and tells the
 * screen (a Listener) when it shows and closes; a tap on it is a click on the ad. */
public class OverlayManager {
    public LottieOverlayView lottieView;
    final Activity activity;
    final OverlayController.ClickListener clickListener;

    public interface Listener {
        void onOverlayShown();

        void onOverlayClosed();
    }

    public OverlayManager(Activity activity, OverlayController.ClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void show(ViewGroup container) {
        lottieView = new LottieOverlayView(this);
        container.addView(lottieView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lottieView.shown = true;
        if (activity instanceof Listener) {
            ((Listener) activity).onOverlayShown();
        }
    }
}
