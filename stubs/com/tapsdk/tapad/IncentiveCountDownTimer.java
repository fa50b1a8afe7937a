package com.tapsdk.tapad;

import android.os.CountDownTimer;

/* Stand-in for the ad SDK's tick source: a CountDownTimer (on the looper that creates it) that hands
 * each second left to the reward countdown and ends it at zero. */
public class IncentiveCountDownTimer extends CountDownTimer {
    private final RewardCountdownTimer owner;

    public IncentiveCountDownTimer(RewardCountdownTimer owner, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.remainingMs = millisUntilFinished;
        owner.listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        owner.countDownTimer = null;
        owner.finishNow();
    }
}
