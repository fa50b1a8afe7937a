/*
 * Shows the end page of a playable ad: a reward banner over a blurred copy of the app icon. The
 * style attribute read from XML chooses a portrait or landscape layout, and that choice also
 * decides which banner id is looked up. bindAd fills the banner, loads the blurred background and
 * makes the background a click target. That click goes through bindInteraction into
 * handleInteraction, which may open the landing page through the banner. The remaining methods
 * forward button, avatar and visibility updates to the banner.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.BlurTransformation;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.RewardCallback;


/**
 * Playable广告的完成页面
 */
public class PlayableCompleteView extends RelativeLayout {

    /**
     * UI 样式：0 为竖屏布局，其他为横屏布局
     */
    public int uiStyle = 0;

    /**
     * Set to the bottom banner in portrait or the right banner in landscape; the other methods
     * check it for null, but bindAd calls it without a check.
     */
    @Nullable
    public NewRewardCompleteBannerView bannerView;
    public ImageView backgroundImageView;

    public PlayableCompleteView(Context context) {
        super(context);
        initViews(context, null);
    }

    public PlayableCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PlayableCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayableCompleteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // uiStyle must be read before inflating, because it picks the layout; the one-argument
        // constructor passes null attrs, so it stays 0 and the portrait layout is used.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.tapad_PlayableCompleteView);
            try {
                uiStyle = typedArray.getInt(R.styleable.tapad_PlayableCompleteView_tapad_playable_complete_ui_style, 0);
            } finally {
                // The TypedArray is recycled in finally, so a failed read still releases it.
                typedArray.recycle();
            }
        }

        int layoutResId = uiStyle == 0
                ? R.layout.tapad_view_new_reward_complete_portrait
                : R.layout.tapad_view_new_reward_complete_landscape;

        View convertView = LayoutInflater.from(context)
                .inflate(layoutResId, this, true);
        // Looks the banner up by the id that belongs to the layout just inflated, and the
        // background view by a name shared by both layouts.
        bannerView = convertView.findViewById(uiStyle == 0 ? R.id.bottomBannerView : R.id.rightBannerView);
        backgroundImageView = convertView.findViewById(R.id.completePageBackgroundImageView);
    }

    public static void bindInteraction(PlayableCompleteView playableCompleteView,
                                       AdInfo adInfo,
                                       AdInteractionState adInteractionState,
                                       Activity activity,
                                       View clickView) {
        // A static entry point for the click handler set in bindAd; it only forwards to the
        // private method.
        playableCompleteView.handleInteraction(adInfo, adInteractionState, activity, clickView);
    }

    private void handleInteraction(AdInfo adInfo,
                                   AdInteractionState adInteractionState,
                                   Activity activity,
                                   View clickView) {
        // Nothing happens unless InteractionChecker reports the button info as interactive.
        if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo)) {
            // 按钮交互类型为 1 且交互状态为 2 时不再唤起落地页
            if (adInfo.btnInteractionInfo != null
                    && adInfo.btnInteractionInfo.interactionType == 1
                    && adInteractionState != null
                    && adInteractionState.getState() == 2) {
                // With interaction type 1 and state 2, the click is ignored rather than opening
                // the landing page.
                return;
            }

            if (this.bannerView != null) {
                // Opens the landing page through the banner, passing 1; a missing banner makes the
                // click do nothing.
                this.bannerView.openLandingPage(activity, 1);
            }
        }
    }

    public final void updateBannerButtonState() {
        if (bannerView != null) {
            bannerView.updateButtonState();
        }
    }

    /**
     * adInfo.appInfo and its appIcon must be non-null, and bannerView must exist in the inflated
     * layout, since none of them are checked here.
     */
    public final void bindAd(Activity activity,
                             @NonNull AdInfo adInfo,
                             AdInteractionState adInteractionState,
                             RewardCallback rewardCallback) {
        // 绑定广告数据
        bannerView.bindAd(activity, adInfo, adInteractionState, rewardCallback);

        // 设置背景图片，点击后响应事件
        if (activity != null && !activity.isDestroyed()) {
            // Skipped for a destroyed Activity because Glide.with refuses destroyed activities;
            // until the icon loads, the default icon is shown.
            Glide.with(activity)
                    .load(adInfo.appInfo.appIcon.imageUrl)
                    .placeholder(R.drawable.tapad_app_icon_default)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4, activity)))
                    .into(backgroundImageView);
        }
        // The click handler is set even when the image load was skipped, so the background still
        // reacts to clicks.
        backgroundImageView.setOnClickListener(view -> bindInteraction(this, adInfo, adInteractionState, activity, view));
    }

    public final void updateBanner(float progress, int visibility, boolean interacting) {
        if (bannerView != null) {
            bannerView.updateAvatar(progress, visibility, interacting);
        }
    }

    public final void setBannerVisibility(int visibility) {
        if (bannerView != null) {
            // Changes only the banner's interaction frame, not the banner itself.
            bannerView.interactionFrameLayout.setVisibility(visibility);
        }
    }
}
