/* Stand-in for the ad SDK's reward-video interaction listener. */
package com.tapadn.sdk.reward;

import com.tapadn.sdk.TapAdError;

public interface TapRewardVideoAdInteractionListener {

    void onRewardVideoAdShow();

    void onRewardVideoAdReward();

    void onRewardVideoAdDismissed();

    void onRewardVideoAdClicked();

    void onRewardVideoAdShowFail(TapAdError error);
}
