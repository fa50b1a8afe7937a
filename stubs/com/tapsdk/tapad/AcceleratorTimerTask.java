package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

/* Stand-in for the ad SDK's timer task that hides the reward screen's "accelerated" tip again. */
public class AcceleratorTimerTask extends TimerTask {
    private final Activity activity;

    public AcceleratorTimerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            View tip = activity.findViewById(R.id.tapad_accelerate_tip);
            if (tip != null) {
                tip.setVisibility(View.GONE);
            }
        });
    }
}
