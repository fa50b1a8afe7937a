package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's ad loader: a load answers on the main thread, with an ad for the
 * request's space id once the SDK is initialised, else with an error.
 */
public class TapAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TapAdManager.get().tapAdConfig == null) {
                listener.onError(-1, "TapAdSdk is not initialized");
            } else {
                listener.onRewardVideoAdLoad(new TapRewardVideoAd(request));
            }
        });
    }
}
