package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Stand-in for the ad SDK's reward countdown of the playable screens. State 1 waits for the game,
 * 2 counts down (ticking once a second on the main looper while not paused), 3 has reached the
 * reward, after which the screen may be closed.
 */
public class RewardManager {

    public interface Listener {
        void onTick(long millisUntilFinished);

        void onRewarded();
    }

    public static class ResumeEvent {
    }

    public static class PauseEvent {
    }

    public volatile int state = 1;
    public boolean closeEnabled = false;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long remainingMs;
    private long deadline;
    private boolean started;
    private boolean paused;
    private boolean ticking;

    public RewardManager(Activity activity, Listener listener, long incentiveMs, AdRequest request,
                         AdInfo adInfo, TapAdConfig config) {
        this.listener = listener;
        this.remainingMs = incentiveMs;
    }

    public void dispatchEvent(Object event) {
        if (event instanceof PauseEvent) {
            paused = true;
            stopTicking();
        } else if (event instanceof ResumeEvent) {
            paused = false;
            startTicking();
        } else if (event instanceof DetachEvent) {
            stopTicking();
            started = false;
        }
    }

    /** Starts the countdown once the game has been entered (state 2); later calls change nothing. */
    public void handleCountDown() {
        if (state == 2 && !started) {
            started = true;
            listener.onTick(remainingMs);
            startTicking();
        }
    }

    private void startTicking() {
        if (started && !paused && !ticking && state == 2) {
            ticking = true;
            deadline = SystemClock.uptimeMillis() + remainingMs;
            handler.postDelayed(tick, Math.min(1000, remainingMs));
        }
    }

    private void stopTicking() {
        if (ticking) {
            ticking = false;
            remainingMs = Math.max(0, deadline - SystemClock.uptimeMillis());
            handler.removeCallbacks(tick);
        }
    }

    private void tick() {
        remainingMs = Math.max(0, deadline - SystemClock.uptimeMillis());
        if (remainingMs > 0) {
            listener.onTick(remainingMs);
            handler.postDelayed(tick, Math.min(1000, remainingMs));
        } else {
            ticking = false;
            state = 3;
            closeEnabled = true;
            listener.onRewarded();
        }
    }
}
