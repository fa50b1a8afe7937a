package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.BannerClickListener;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.ShakeActionListener;
import com.tapsdk.tapad.ShakeDetector;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

/* Stand-in for the ad SDK's banner base: holds the banner's click callback and its shake detection
 * (started by startShake while the banner is interactive); the subclasses handle the clicks. */
public class BaseBannerView extends FrameLayout {
    public RewardCallback rewardCallback;
    public boolean interactive = true;
    public boolean bound;
    public ShakeDetector shakeDetector;
    public LifecycleHandler lifecycleHandler;
    private ShakeDetector.Listener shakeListener;

    /** A handler that runs with the banner's life; none is set by the reward screen. */
    public interface LifecycleHandler {
        void stop();

        void reset();
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public void bindAdClickListener(Activity activity, AdInfo adInfo, boolean interactive,
                                    BannerClickListener listener) {
        this.interactive = interactive;
        shakeListener = listener;
    }

    public void initShake(Activity activity, AdInfo adInfo, boolean interactive, ShakeActionListener listener) {
        this.interactive = interactive;
        shakeListener = listener;
    }

    public void startShake(TextView textView, Drawable icon, AdInfo adInfo) {
        if (!interactive || shakeListener == null) {
            return;
        }
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(getContext(), shakeListener);
        }
        shakeDetector.start();
    }

    public void resume() {
        if (shakeDetector != null && interactive) {
            shakeDetector.start();
        }
    }

    public void onLandscapeClick(int actionType) {
    }

    public void handleBannerClick(int actionType) {
    }

    /** The reminder's countdown; the banner shows nothing for it. */
    public void onRemindProgress(Stub_Standard_Landscape_Activity activity, int value) {
    }
}
