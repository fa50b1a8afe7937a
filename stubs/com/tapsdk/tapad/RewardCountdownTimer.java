package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's reward countdown: while resumed it counts the incentive time down on the
 * main looper; at zero the reward is granted once. States: 2 counting (skip asks first), 3 rewarded
 * (skip ends the video), 4 paused, 5 complete (the end page shows, close finishes). */
public class RewardCountdownTimer {
    public final Listener listener;
    public final AdInfo adInfo;
    public final long totalMs;
    public final long requiredMs;
    public long remainingMs;
    public int state = 2;
    public boolean rewarded;
    public boolean finished;
    public boolean videoCompleted;
    public IncentiveCountDownTimer countDownTimer;

    public interface Listener {
        void onRewardGranted();

        void onPlayComplete();

        void onTick(long millisUntilFinished);

        void onFinished();
    }

    public static class RewardResumeEvent {
    }

    public static class RewardPauseEvent {
    }

    public static class RewardSkipEvent {
    }

    public RewardCountdownTimer(Activity activity, Listener listener, int incentiveMs, AdRequest request,
                                AdInfo adInfo, TapAdConfig config) {
        this.listener = listener;
        this.adInfo = adInfo;
        totalMs = incentiveMs;
        remainingMs = incentiveMs;
        requiredMs = adInfo.incentiveTime * 1000L;
    }

    /** Resume (or skip, which lets the count go on without the video) starts counting; pause and
     *  detach stop it. */
    public void dispatch(Object event) {
        if (event instanceof RewardResumeEvent || event instanceof RewardSkipEvent) {
            if (finished) {
                return;
            }
            state = rewarded ? 3 : 2;
            if (countDownTimer == null && remainingMs > 0) {
                countDownTimer = new IncentiveCountDownTimer(this, remainingMs);
                countDownTimer.start();
            }
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (event instanceof RewardPauseEvent && !finished) {
            state = 4;
        }
    }

    /** Ends the count now: the reward is granted if it was not yet. */
    public void finishNow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        remainingMs = 0;
        if (!finished) {
            state = 3;
        }
        if (!rewarded) {
            rewarded = true;
            listener.onRewardGranted();
        }
        listener.onTick(0);
    }

    /** The video is done: the count ends and the end page shows. */
    public void complete() {
        if (finished) {
            return;
        }
        finishNow();
        finished = true;
        state = 5;
        listener.onPlayComplete();
        listener.onFinished();
    }
}
