/*
 * Hosts a portrait playable ad. It reads the ad, the request and a callback key from the intent,
 * loads the first HTML material into a web view, and runs a reward countdown, skip and sound
 * controls, an abort dialog and a permission dialog around it. Its public fields are shared state
 * that PlayableEventListener changes from web view game events. The reported flags let each report
 * to the registered callback fire at most once. The callback is looked up in AdRegistry by cache
 * id in onCreate and removed in onDestroy, which also sends the close event if none was sent
 * before. The reward manager gets a pause event when a dialog opens and a resume event when it
 * closes.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.ActivityAdapter;
import com.tapsdk.tapad.AdEventListenerWrapper;
import com.tapsdk.tapad.ShowEvent;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.ShakeDetector;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.ExposureHelper;
import com.tapsdk.tapad.InteractionStateListener;
import com.tapsdk.tapad.PermissionChecker;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.RewardStateListener;
import com.tapsdk.tapad.RewardStateMapper;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.ExposureEvent;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;

import java.util.Map;

public class Stub_Playable_Portrait_Activity extends Activity {
    public AdInfo adInfo = null;
    public AdRequest adRequest;
    /**
     * Integer.MIN_VALUE means no id is held. onCreate finishes when c_id is absent, and onDestroy
     * removes the registry entry only for a real id, then resets the field so the entry is never
     * removed twice.
     */
    public int cacheId = Integer.MIN_VALUE;
    /**
     * True while the abort dialog is up. It blocks a second abort dialog and also stops
     * checkPermissions from opening the permission dialog on top.
     */
    public boolean permissionDialogShowing = false;

    // callbacks
    public volatile AdRegistry.Callback playableCallback;
    /**
     * Given to drawerView.bindAd so that drawer activations reach playableCallback.onAdClick.
     */
    public final RewardCallback lifecycleCallback = this::dispatchActivateEvent;

    // views
    public RelativeLayout rootLayout;
    public PlayableCompleteView completeView;
    public MRAIDWebView webView;
    public PlayableDrawerInteractionView drawerView;
    public ComplianceView complianceView;
    public TextView skipText;
    public View skipDivider;
    public View volumePlaceHolder;
    public View skipPlaceHolder;
    public TextView countDownText;
    public FrameLayout countDownLayout;
    public ImageView volumeImage;
    public ExposureHelper exposureHelper;

    // ad state
    public RewardManager rewardManager;
    public AdInteractionState playableController;

    // UI flags
    public boolean visibilityReported = false;
    public int soundState = 0; // 0 = muted, 1 = unmuted
    /**
     * These flags are set from runOnUiThread tasks in PlayableEventListener; each goes true once
     * and is never reset in this class.
     */
    public volatile boolean playStartReported = false;
    public volatile boolean exposureReported = false;
    /**
     * dispatchAdEvent sends onAdClose only after this is true, so an activity closed before the ad
     * was shown sends no close.
     */
    public volatile boolean shownReported = false;
    public boolean endReported = false;

    public PermissionDialog permissionDialog = null;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        ActivityAdapter.Helper.adapt(this);
        setContentView(R.layout.tapad_activity_playable_portrait);

        // Validate intent extras
        final Bundle extras = getIntent().getExtras();
        // Each failed check logs or just finishes, then returns before initViews, leaving views
        // and managers null; onDestroy null-checks every one of them for this case.
        if (extras == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入额外信息");
            finish();
            return;
        }

        final AdInfo data = extras.getParcelable("data");
        if (data == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告结果信息");
            finish();
            return;
        }
        adInfo = data;

        adRequest = extras.getParcelable("request");
        if (adRequest == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告请求信息");
            finish();
            return;
        }

        // Validate cache ID and retrieve callback
        cacheId = extras.getInt("c_id", Integer.MIN_VALUE);
        if (cacheId == Integer.MIN_VALUE) {
            finish();
            return;
        }
        // Finishes when no callback is registered under this id, since every report in this class
        // goes through playableCallback.
        playableCallback = AdRegistry.callbacks.get(cacheId);
        if (playableCallback == null) {
            finish();
            return;
        }

        initViews(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null sends a close with no event only if the ad was shown and no close was sent
        // yet; after a skip or an abort, endReported already blocks it.
        dispatchAdEvent(null);

        if (cacheId != Integer.MIN_VALUE) {
            AdRegistry.callbacks.remove(cacheId);
            cacheId = Integer.MIN_VALUE;
        }

        // Stops loading and clears the web view before destroy, then nulls the field so later null
        // checks such as buildPlayableShownEvent's see it as gone.
        if (webView != null) {
            webView.stopLoading();
            webView.recycle();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // The completion banner is released only when the reward reached state 3.
        if (rewardManager != null && rewardManager.state == 3) {
            if (completeView != null && completeView.bannerView != null) {
                completeView.bannerView.release();
            }
        }
        // Both the controller and the reward manager get a DetachEvent last, after the callback
        // entry and the web view are torn down.
        if (playableController != null) {
            playableController.dispatch(new DetachEvent());
        }
        if (rewardManager != null) {
            rewardManager.dispatchEvent(new DetachEvent());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // In state 3, resumes the banner's avatar playback and restarts shaking when shakeEnabled,
        // mirroring what onPause stopped.
        if (rewardManager != null && rewardManager.state == 3) {
            if (completeView != null && completeView.bannerView != null) {
                NewRewardCompleteBannerView bannerView = completeView.bannerView;
                AvatarSurfaceView avatarSurfaceView = bannerView.avatarSurfaceView;
                if (avatarSurfaceView != null) {
                    avatarSurfaceView.resumePlayback();
                }
                if (bannerView.shakeEnabled) {
                    bannerView.startShake(bannerView.interactionTextView, bannerView.shakeDrawable, bannerView.adInfo);
                }
            }
        }
        // Runs on every resume, so the permission dialog can appear each time the activity comes
        // back to the front.
        checkPermissions();
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (rewardManager != null && rewardManager.state == 3) {
            if (completeView != null && completeView.bannerView != null) {
                NewRewardCompleteBannerView bannerView = completeView.bannerView;
                ShakeDetector shakeDetector = bannerView.shakeDetector;
                if (shakeDetector != null) {
                    // The detector is stopped and released on pause; onResume starts shaking again
                    // through startShake.
                    shakeDetector.stop();
                    shakeDetector.release();
                }
                AvatarSurfaceView avatarSurfaceView = bannerView.avatarSurfaceView;
                if (avatarSurfaceView != null) {
                    avatarSurfaceView.pauseByUser();
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Returns true only for the back key, without calling super, so back does not leave the
        // ad; the way out is skip, close or the abort dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public final void initViews(final Activity activity) {
        // The loading page is added over the root layout first; PlayableEventListener later
        // destroys and detaches it when the game loads.
        final PlayableLoadingPageView loadingView = new PlayableLoadingPageView(this, 0);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout = findViewById(R.id.rootRelativeLayout);
        rootLayout.addView(loadingView, params);

        loadingView.bind(adInfo, this, new PlayableLoadingPageView.Callback() {
            @Override
            public boolean isMuted() {
                // Mute state for the loading page comes from soundState, where 0 means muted.
                return soundState == 0;
            }

            @Override
            public void onDismiss() {
                // Removes the loading page from whatever parent holds it, and does nothing if it
                // is already detached.
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }

            @Override
            public void onCloseClick() {
                showAbortDialog();
            }

            @Override
            public void onSoundToggle() {
                // Flips soundState and updates the icon only, with no forceMuted call to the web
                // view as toggleSound makes.
                soundState = soundState == 0 ? 1 : 0;
                volumeImage.setImageResource(soundState == 1
                        ? R.drawable.tapad_ic_sound_on
                        : R.drawable.tapad_ic_sound_off);
            }
        });

        completeView = findViewById(R.id.playableCompleteView);
        webView = findViewById(R.id.playableMRAIDWebView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setPlayableTrackingRenderType("playable_portrait");

        // An EventTracker is attached only when the ad carries track-back data.
        if (adInfo != null && adInfo.trackBackData != null) {
            final EventTracker eventTracker = new EventTracker(
                adInfo.trackBackData.data,
                adInfo.trackId,
                "Playable"
            );
            webView.setEventTracker(eventTracker);
        }

        // Only the first HTML entry is loaded; a missing or empty list loads nothing.
        if (
            adInfo != null &&
                adInfo.materialInfo != null &&
                adInfo.materialInfo.htmlInfoList != null &&
                adInfo.materialInfo.htmlInfoList.size() > 0
        ) {
            webView.loadUrl(adInfo.materialInfo.htmlInfoList.get(0).htmlUrl);
        }

        // The listener gets this activity as its host, so drawer clicks caused by the game use
        // this activity.
        webView.setGameLifeCircleInterface(new PlayableEventListener(
            this,
            loadingView,
            activity
        ));

        playableController = new AdInteractionState(
            this,
            new InteractionStateListener(this, adInfo),
            null,
            AdType.RewardedAd
        );

        if (adInfo != null) {
            playableController.bind(adInfo);
        }

        // incentiveTime is multiplied by 1000, so a value of 30 is passed as 30000; the countdown
        // text below shows the raw value.
        rewardManager = new RewardManager(
            this,
            new RewardStateListener(this, adRequest, adInfo),
            adInfo.incentiveTime * 1000,
            adRequest,
            adInfo,
            TapAdManager.get().tapAdConfig
        );

        drawerView = findViewById(R.id.playableDrawerInteractionView);
        // Hidden until PlayableEventListener shows and binds it on game ready.
        drawerView.setVisibility(View.GONE);

        countDownText = findViewById(R.id.rewardCountDownTimeTextView);
        countDownLayout = findViewById(R.id.rewardCountDownTimeFrameLayout);
        countDownText.setText("试玩 " + adInfo.incentiveTime + " 秒后可获得奖励");

        skipDivider = findViewById(R.id.skipDividerView);
        skipPlaceHolder = findViewById(R.id.skipPlaceHolderView);
        volumePlaceHolder = findViewById(R.id.volumePlaceHolderView);

        skipText = findViewById(R.id.skipTextView);
        complianceView = findViewById(R.id.bottomComplianceView);

        RenderStyles renderStyles = this.adInfo.renderStyles;
        // A missing renderStyles counts as style 1. Only style 0 starts with the skip text and
        // divider hidden and the volume placeholder shown; a game start reverses that.
        int skipStyle = renderStyles == null ? 1 : renderStyles.skipButtonStyle;
        if (skipStyle == 0) {
            skipText.setVisibility(View.GONE);
            skipDivider.setVisibility(View.GONE);
            volumePlaceHolder.setVisibility(View.VISIBLE);
        }
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSkipClick(v);
            }
        });

        completeView = findViewById(R.id.playableCompleteView);

        volumeImage = findViewById(R.id.newVolumeImageView);
        // soundState starts at 0, so the icon starts in the sound-off state.
        volumeImage.setImageResource(soundState == 1
            ? R.drawable.tapad_ic_sound_on
            : R.drawable.tapad_ic_sound_off);
        volumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSound(v);
            }
        });

        // The activity's content root is the view whose visibility the exposure helper watches.
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // Both the exposure helper and the tracker object's callback route to
            // reportVisibility. Its visibilityReported flag keeps the visibility event to one.
            exposureHelper = new ExposureHelper(content, () -> reportVisibility());

            exposureHelper.bind(adInfo.tapADTrackerObject.exposureTrackerObject);
            adInfo.tapADTrackerObject.exposureCallback = () -> reportVisibility();
        }

    }

    /**
     * The two skip styles differ only in the countdown test: style 0 needs state exactly 2, and
     * other styles ask StateMatcher whether the state matches 2.
     */
    private void handleSkipClick(View view) {
        RenderStyles renderStyles = adInfo.renderStyles;
        int skipStyle = renderStyles == null ? 1 : renderStyles.skipButtonStyle;
        if (skipStyle == 0) {
            if (rewardManager != null && rewardManager.state == 2) {
                rewardManager.handleCountDown();
            } else if (rewardManager != null && rewardManager.state == 3 && rewardManager.closeEnabled) {
                // In state 3 with closeEnabled, builds a user-initiated skip event tagged portrait
                // and playable_type plus the reward state name, sends it as the close and
                // finishes. The return skips onSkipClick.
                AdEventListenerWrapper.Builder eventParams = new AdEventListenerWrapper.Builder()
                        .putParam("portrait", "playable_type");
                if (rewardManager != null && rewardManager.state != 0) {
                    eventParams.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                }
                eventParams.action = "skip";
                eventParams.reason = "user_initiated";
                dispatchAdEvent(new AdEventListenerWrapper(eventParams));
                finish();
                return;
            } else {
                showAbortDialog();
            }
        } else {
            if (rewardManager != null && StateMatcher.matches(2, rewardManager.state)) {
                rewardManager.handleCountDown();
            } else if (rewardManager != null && rewardManager.state == 3 && rewardManager.closeEnabled) {
                AdEventListenerWrapper.Builder eventParams = new AdEventListenerWrapper.Builder()
                        .putParam("portrait", "playable_type");
                if (rewardManager != null && rewardManager.state != 0) {
                    eventParams.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                }
                eventParams.action = "skip";
                eventParams.reason = "user_initiated";
                dispatchAdEvent(new AdEventListenerWrapper(eventParams));
                finish();
                return;
            } else {
                showAbortDialog();
            }
        }

        // onSkipClick is sent after a countdown step or after opening the abort dialog, but never
        // after the skip-close path.
        if (playableCallback != null) {
            playableCallback.onSkipClick();
        }
    }

    /**
     * Flips the sound state, tells the page through forceMuted, then updates the icon to match.
     */
    private void toggleSound(View view) {
        soundState = soundState == 0 ? 1 : 0;

        if (soundState == 1) {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(false);", null);
            }
        } else {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(true);", null);
            }
        }
        volumeImage.setImageResource(soundState == 1
                ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
    }

    /**
     * Clears both dialog markers so showAbortDialog and checkPermissions can open again, and
     * resumes the countdown.
     */
    private void onDialogDismissed() {
        permissionDialog = null;
        permissionDialogShowing = false;
        if (rewardManager != null) {
            rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
        }
    }

    /**
     * Sends onAdClose at most once, and only after the ad was shown; any later close, skip or
     * abort is dropped.
     */
    public final void dispatchAdEvent(final AdEventListenerWrapper event) {
        if (!endReported && shownReported && playableCallback != null) {
            endReported = true;
            playableCallback.onAdClose(event);
        }
    }

    // Reports the visibility event once per activity
    public final void reportVisibility() {
        if (playableCallback != null && !visibilityReported) {
            visibilityReported = true;
            ExposureEvent.Builder builder = new ExposureEvent.Builder();
            // The visibility event uses fixed values: 100 percent visible, 1000 ms duration and 0
            // visibility pixels, tagged portrait, playable_portrait and webview.
            builder.visiblePercent = 100;
            builder.durationMs = 1000L;
            ExposureEvent.Builder params = builder.put(0, "visibility_pixels")
                    .put("portrait", "orientation")
                    .put("playable_portrait", "render_type")
                    .put("webview", "material_type");
            playableCallback.onAdVisible(new ExposureEvent(params));
        }
    }

    public final void showAbortDialog() {
        // Either marker blocks a second dialog, including during the window between setting the
        // flag and showing the dialog.
        if (permissionDialogShowing || permissionDialog != null) {
            return;
        }
        permissionDialogShowing = true;
        // The countdown is paused before the dialog is built, so it stays still while the user
        // decides.
        if (rewardManager != null) {
            rewardManager.dispatchEvent(new RewardManager.PauseEvent());
        }
        PermissionDialog dialog = PermissionDialog.newInstance(
                new PermissionDialog.Callback() {
                    @Override
                    public void onExit() {
                        AdEventListenerWrapper.Builder eventParams = new AdEventListenerWrapper.Builder()
                                .putParam("portrait", "playable_type");
                        if (rewardManager != null && rewardManager.state != 0) {
                            eventParams.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                        }
                        eventParams.action = "abort";
                        eventParams.reason = "abort_dialog";
                        AdEventListenerWrapper.Builder closeParams = eventParams.putParam("abort_dialog", "close_entry");
                        // The abort close carries the same tags as a skip close, with action
                        // abort, reason abort_dialog and close_entry abort_dialog.
                        dispatchAdEvent(new AdEventListenerWrapper(closeParams));
                        finish();
                    }

                    @Override
                    public void onContinue() {
                        if (rewardManager != null) {
                            rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                adInfo, true, getString(R.string.tapad_btn_resume_play_game)
        );
        permissionDialog = dialog;
        // If show throws, the dialog counts as dismissed, so the countdown resumes and both this
        // dialog and the permission check can open again.
        try {
            permissionDialog.onDismissCallback = () -> onDialogDismissed();
            permissionDialog.show(this.getFragmentManager(), "AdPermissions");
        } catch (Exception e) {
            onDialogDismissed();
        }
    }

    private void showActivationDialogInternal() {
        // Reports an activation click with source activation_dialog through the same onAdClick
        // path as lifecycleCallback.
        ActivationEvent.Builder builder = new ActivationEvent.Builder(0);
        builder.source = "activation_dialog";
        dispatchActivateEvent(new ActivationEvent(builder));
    }

    public final void dispatchActivateEvent(ActivationEvent event) {
        if (playableCallback != null) {
            playableCallback.onAdClick(event);
        }
    }

    /**
     * Static so that PlayableEventListener can build the event from the activity. Base params are
     * fixed; the web view's shown params are copied into extras, skipping null keys and values, so
     * a map {a: 1, b: null} adds only a. With no web view or an empty map, extras get only
     * render_type.
     */
    public static ShowEvent buildPlayableShownEvent(
            Stub_Playable_Portrait_Activity stub
    ) {
        final ShowEvent.Builder builder = new ShowEvent.Builder();
        builder.adType = AdType.RewardedAd;
        builder.params.put("render_type", "playable_portrait");
        builder.params.put("orientation", "portrait");
        builder.params.put("material_type", "webview");

        Map<String, Object> mraidParams = stub.webView != null
            ? stub.webView.getPlayableAdShownParams() : null;

        if (mraidParams != null && !mraidParams.isEmpty()) {
            if (!mraidParams.isEmpty()) {
                for (Map.Entry<String, Object> entry : mraidParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.extraParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } else {
            builder.extraParams.put("render_type", "playable_portrait");
        }

        return new ShowEvent(builder);
    }

    public final void checkPermissions() {
        final AdInfo data = adInfo;
        // Returns without checking when the ad has no app package name or while the abort dialog
        // is open.
        if (data == null || data.appInfo == null || data.appInfo.packageName == null || permissionDialogShowing) {
            return;
        }
        final PermissionChecker checker = PermissionChecker.Holder.INSTANCE;
        // The shared checker decides whether a permission dialog is due for this ad.
        if (!checker.shouldShow(this, data)) {
            return;
        }
        checker.show(
            this,
            adInfo,
            new PermissionChecker.Callback() {
                @Override
                public final void onShow() {
                    // The dialog pauses the countdown and then the web view; onDismiss resumes
                    // them in the reverse order.
                    if (rewardManager != null) {
                        rewardManager.dispatchEvent(new RewardManager.PauseEvent());
                    }
                    if (webView != null) {
                        webView.onPause();
                    }
                }

                @Override
                public final void onDismiss() {
                    if (webView != null) {
                        webView.onResume();
                    }
                    if (rewardManager != null) {
                        rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
                    }
                }
            },
            () -> showActivationDialogInternal());
    }

}
