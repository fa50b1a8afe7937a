package com.tapsdk.tapad;

import android.app.Dialog;
import android.view.View;

/* Stand-in for the ad SDK's close-dialog helper: shows the dialog's extra tip. */
public class ControlPanelHelper {
    public static void applyTip(Dialog dialog, int style) {
        View tip = dialog.findViewById(R.id.tapad_reward_dialog_tip);
        if (tip != null) {
            tip.setVisibility(View.VISIBLE);
        }
    }
}
