/* Stand-in for the ad SDK's reward-video load listener. */
package com.tapadn.sdk.reward;

import com.tapadn.sdk.TapAdError;

public interface TapRewardVideoAdLoadListener {

    void onRewardVideoAdLoadSuccess();

    void onRewardVideoAdLoadFail(TapAdError error);
}
