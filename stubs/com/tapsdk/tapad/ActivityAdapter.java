package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/* Stand-in for the ad SDK's screen adapter: an ad screen fills the display, cut-out included, and
 * keeps it on. */
public class ActivityAdapter {
    public static class Helper {
        public static void adapt(Activity activity) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }
}
