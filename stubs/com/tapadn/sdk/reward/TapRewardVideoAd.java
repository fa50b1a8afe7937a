/* Stand-in for the ad SDK's reward video: a load answers later on the main thread through the load
   listener (fails for an empty ad unit id), a show of a ready ad answers show, reward, dismissed and uses the ad up. */
package com.tapadn.sdk.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapadn.sdk.TapAdError;

public class TapRewardVideoAd {

    private final String adUnitId;
    private TapRewardVideoAdLoadListener loadListener;
    private TapRewardVideoAdInteractionListener interactionListener;
    private boolean ready;

    public TapRewardVideoAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdLoadListener(TapRewardVideoAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdInteractionListener(TapRewardVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = adUnitId != null && !adUnitId.isEmpty();
            if (loadListener == null) return;
            if (ready) loadListener.onRewardVideoAdLoadSuccess();
            else loadListener.onRewardVideoAdLoadFail(new TapAdError("empty ad unit id"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (interactionListener == null) return;
        if (!ready) {
            interactionListener.onRewardVideoAdShowFail(new TapAdError("ad not ready"));
            return;
        }
        ready = false;
        interactionListener.onRewardVideoAdShow();
        interactionListener.onRewardVideoAdReward();
        interactionListener.onRewardVideoAdDismissed();
    }

    public void destroy() {
        ready = false;
        loadListener = null;
        interactionListener = null;
    }
}
