package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

/* Stand-in for the ad SDK's reward-countdown listener of the portrait playable screen: the seconds
 * left; at the reward the host hears of it, skip turns into close and the end page shows. */
public class RewardStateListener implements RewardManager.Listener {
    private final Stub_Playable_Portrait_Activity stub;
    private final AdRequest request;
    private final AdInfo adInfo;

    public RewardStateListener(Stub_Playable_Portrait_Activity stub, AdRequest request, AdInfo adInfo) {
        this.stub = stub;
        this.request = request;
        this.adInfo = adInfo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        stub.countDownText.setText("试玩 " + (millisUntilFinished + 999) / 1000 + " 秒后可获得奖励");
    }

    @Override
    public void onRewarded() {
        stub.countDownText.setText("已获得奖励");
        stub.skipText.setText(R.string.tapad_btn_close);
        stub.skipText.setVisibility(View.VISIBLE);
        stub.skipDivider.setVisibility(View.VISIBLE);
        stub.volumePlaceHolder.setVisibility(View.GONE);
        stub.drawerView.setVisibility(View.GONE);
        stub.completeView.setVisibility(View.VISIBLE);
        stub.completeView.bindAd(stub, adInfo, stub.playableController, stub.lifecycleCallback);
        if (stub.playableCallback != null) {
            stub.playableCallback.onRewardVerify(request.rewardAmount, request.rewardName);
        }
    }
}
