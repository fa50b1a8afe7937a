package com.tapsdk.tapad.internal.ui.overlay;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/* Stand-in for the ad SDK's overlay view: an empty layer; a tap clicks the ad and dismisses it. */
public class LottieOverlayView extends FrameLayout {
    public boolean shown;
    public boolean dismissed;
    private final OverlayManager manager;

    public enum DismissMode {
        AUTO_DISMISS, CLICK_DISMISS
    }

    public LottieOverlayView(OverlayManager manager) {
        super(manager.activity);
        this.manager = manager;
        setOnClickListener(v -> {
            if (manager.clickListener != null) {
                manager.clickListener.onOverlayClick();
            }
            dismiss(DismissMode.CLICK_DISMISS);
        });
    }

    public void dismiss(DismissMode mode) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (manager.activity instanceof OverlayManager.Listener) {
            ((OverlayManager.Listener) manager.activity).onOverlayClosed();
        }
    }
}
