package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/* Stand-in for the ad SDK's main-thread executor: a Handler on the main looper. */
public class MainExecutor {
    private static MainExecutor instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainExecutor getInstance() {
        if (instance == null) {
            instance = new MainExecutor();
        }
        return instance;
    }
}
