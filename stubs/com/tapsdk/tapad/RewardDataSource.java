package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;

/* Stand-in for the ad SDK's reward-countdown listener of the landscape playable screen: the seconds
 * left; at the reward the host hears of it, skip turns into close and the end page shows. */
public class RewardDataSource implements RewardManager.Listener {
    private final Stub_Playable_Landscape_Activity activity;
    private final AdRequest request;
    private final AdInfo adInfo;

    public RewardDataSource(Stub_Playable_Landscape_Activity activity, AdRequest request, AdInfo adInfo) {
        this.activity = activity;
        this.request = request;
        this.adInfo = adInfo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.rewardCountDownText.setText("试玩 " + (millisUntilFinished + 999) / 1000 + " 秒后可获得奖励");
    }

    @Override
    public void onRewarded() {
        activity.rewardCountDownText.setText("已获得奖励");
        activity.skipTextView.setText(R.string.tapad_btn_close);
        activity.skipTextView.setVisibility(View.VISIBLE);
        activity.skipDividerView.setVisibility(View.VISIBLE);
        activity.volumePlaceHolderView.setVisibility(View.GONE);
        activity.drawerView.setVisibility(View.GONE);
        activity.completeView.setVisibility(View.VISIBLE);
        activity.completeView.bindAd(activity, adInfo, activity.playableController, activity.drawerCallback);
        if (activity.adListener != null) {
            activity.adListener.onRewardVerify(request.rewardAmount, request.rewardName);
        }
    }
}
