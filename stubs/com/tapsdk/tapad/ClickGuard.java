package com.tapsdk.tapad;

import android.os.SystemClock;

/* Stand-in for the ad SDK's click guard: one click per 500 ms. */
public class ClickGuard {
    private long lastClick = -1000L;

    public synchronized boolean tryAcquire() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < 500L) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
