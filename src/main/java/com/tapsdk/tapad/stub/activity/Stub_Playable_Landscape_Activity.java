/*
 * Hosts a rewarded playable ad in landscape: a web view runs the game, surrounded by a loading
 * page, skip and volume controls, an interaction drawer, a compliance bar and a completion view.
 * onCreate validates the intent extras and looks up the result listener registered under the cache
 * id. initViews then builds the views, the interaction controller and the reward manager, and
 * wires a LifeCycleListener to the web view. Game callbacks and user actions set shared flags that
 * limit each listener report to a single delivery, and rewardManager.state decides what skip,
 * pause and resume do. onDestroy sends any pending end event, unregisters the listener and tears
 * down the web view and controllers.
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
import com.tapsdk.tapad.ExposureEvent;
import com.tapsdk.tapad.ShowEvent;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.ExposureHelper;
import com.tapsdk.tapad.PermissionChecker;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.PlayableDataSource;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardDataSource;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.RewardStateMapper;
import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;

import java.util.Map;

public class Stub_Playable_Landscape_Activity extends Activity {

    /**
     * soundState value meaning muted; the only other value the code uses is 1, meaning sound on.
     */
    public static final int SOUND_MUTED;

    public AdInfo adInfo = null;
    public AdRequest adRequest;

    public RelativeLayout rootLayout;
    public MRAIDWebView webView;
    public PlayableCompleteView completeView;

    /**
     * Starts muted, so initViews shows the sound-off icon until the game or the user changes the
     * state.
     */
    public int soundState = SOUND_MUTED;

    public AdInteractionState playableController;

    public RewardManager rewardManager;

    public PlayableDrawerInteractionView drawerView;

    // 广告结果回调
    public volatile AdRegistry.AdEventListener adListener;

    /**
     * These volatile once-flags, like shownReported, guard listener calls made from
     * LifeCycleListener; each is set before the call it guards, so re-entry cannot report twice.
     */
    public volatile boolean skipAvailableReported = false;
    public volatile boolean playableClosedReported = false;

    // 广告结果数据保存缓存ID
    public int cacheId = Integer.MIN_VALUE;

    /**
     * Set on the first successful reportExposure; later calls do nothing.
     */
    public boolean exposureReported = false;

    public volatile boolean shownReported = false;
    public boolean endReported = false;

    // 权限弹窗
    public PermissionDialog permissionDialog = null;

    static {
        SOUND_MUTED = 0;
    }

    /**
     * Static forwarders into private handlers for use by package classes; they add no logic.
     */
    public static void dispatchSkipClick(Stub_Playable_Landscape_Activity activity, View view) {
        activity.onSkipClicked(view);
    }

    public static void dispatchToggleSound(Stub_Playable_Landscape_Activity activity, View view) {
        activity.toggleSound(view);
    }

    public static void dispatchDialogDismissed(Stub_Playable_Landscape_Activity activity) {
        activity.onPermissionDialogDismissed();
    }

    public static void dispatchActivation(Stub_Playable_Landscape_Activity activity) {
        activity.reportActivation();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        ActivityAdapter.Helper.adapt(this);

        setContentView(R.layout.tapad_activity_playable_landscape);

        // Each required input is checked in turn, and any missing one finishes the activity before
        // initViews runs. Views, controllers and rewardManager then stay null, and onDestroy's
        // null checks cover that case.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入额外信息");
            finish();
            return;
        }

        adInfo = extras.getParcelable("data");
        if (adInfo == null){
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告结果信息");
            finish();
            return;
        }

        adRequest = extras.getParcelable("request");
        if (adRequest == null){
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告请求信息");
            finish();
            return;
        }

        // Integer.MIN_VALUE is the no-id sentinel, both as the default read here and after
        // onDestroy unregisters the entry.
        cacheId = extras.getInt("c_id", Integer.MIN_VALUE);
        if (cacheId == Integer.MIN_VALUE) {
            finish();
            return;
        }

        // The listener is fetched from the registry rather than passed in, so a cache id with
        // nothing registered ends the activity.
        adListener = AdRegistry.listeners.get(cacheId);
        if (adListener == null) {
            finish();
            return;
        }

        initViews();
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();

        // Passing null means that, if the ad was shown and no end event has gone out, the listener
        // still gets one final event before teardown.
        trackEvent(null);

        // 注销缓存
        if (cacheId != Integer.MIN_VALUE) {
            // Removing the entry and resetting cacheId makes a repeated onDestroy skip this block.
            AdRegistry.listeners.remove(cacheId);
            cacheId = Integer.MIN_VALUE;
        }

        if (loadingPageView != null) {
            loadingPageView.destroy();
        }

        // The web view is stopped, recycled, cleared and destroyed, then set to null so later
        // null-checked uses such as buildShowEvent and the sound handlers skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.recycle();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Both controllers receive a DetachEvent after the web view has been released.
        if (playableController != null) {
            playableController.dispatch(new DetachEvent());
        }

        if (rewardManager != null) {
            rewardManager.dispatchEvent(new DetachEvent());
        }
    }

    /**
     * Returning true for the back key consumes it without calling super, so back never closes the
     * ad; other keys return false.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回按键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only state 3 touches the completion banner. The shake detector is stopped and released
        // and avatar playback is paused, and onResume restarts both.
        if (rewardManager != null && rewardManager.state == 3) {
            if (completeView != null) {
                if (completeView.bannerView != null) {
                    if (completeView.bannerView.shakeDetector != null) {
                        completeView.bannerView.shakeDetector.stop();
                        completeView.bannerView.shakeDetector.release();
                    }
                    if (completeView.bannerView.avatarSurfaceView != null) {
                        completeView.bannerView.avatarSurfaceView.pauseByUser();
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (rewardManager != null && rewardManager.state == 3) {
            if (completeView != null) {
                if (completeView.bannerView != null) {
                    if (completeView.bannerView.avatarSurfaceView != null) {
                        completeView.bannerView.avatarSurfaceView.resumePlayback();
                    }

                    // Shake restarts only when shakeEnabled, using the banner's own interaction
                    // text view, drawable and ad info.
                    if (completeView.bannerView.shakeEnabled) {
                        completeView.bannerView.startShake(completeView.bannerView.interactionTextView, completeView.bannerView.shakeDrawable, completeView.bannerView.adInfo);
                    }
                }
            }
        }

        // Runs on every resume, so the permission panel may reappear whenever the activity returns
        // to the foreground, subject to the checks in showPermissionIfNeeded.
        showPermissionIfNeeded();

    }

    /**
     * Flips between 1 and SOUND_MUTED and pushes the result to the page with window.forceMuted.
     * Example: state 0 becomes 1, and the page receives forceMuted(false).
     */
    private void toggleSound(View muteView){ // 切换声音状态
        if(soundState == SOUND_MUTED){ // 切换到有声
            soundState = 1;
        }else{ // 切换到静音
            soundState = SOUND_MUTED;
        }
        if (soundState == 1){
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(false);", null);
            }
        }else{
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(true);", null);
            }
        }
        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
    }

    // 上报激活事件
    private void reportActivation() {
        // Builds an activation event with code 0 and source activation_dialog and delivers it as a
        // click.
        ActivationEvent.Builder builder = new ActivationEvent.Builder(0);
        builder.source = "activation_dialog";
        ActivationEvent event = new ActivationEvent(builder);
        trackActivation(event);
    }

    /**
     * One-shot. The first event delivered after shownReported wins, and all later calls are
     * ignored. If adListener is null, endReported stays false, so a later call could still send.
     */
    public final void trackEvent(AdEventListenerWrapper wrapper) {
        // 只回调一次，且需在广告展示之后
        if (!endReported && shownReported) {
            if (adListener != null) {
                endReported = true;
                adListener.onEvent(wrapper);
            }
        }
    }

    /**
     * No flag guards this, unlike trackEvent, so every call reaches onClick while a listener is
     * set.
     */
    public final void trackActivation(ActivationEvent event) {
        if (adListener != null) {
            adListener.onClick(event);
        }
    }

    /**
     * Reported at most once per activity. The visibility_pixels value is fixed at 0, and the
     * orientation/render parameters match buildShowEvent.
     */
    public final void reportExposure() {
        if (adListener != null && !exposureReported) {
            exposureReported = true;

            ExposureEvent.Builder builder = new ExposureEvent.Builder();
            // visiblePercent 100 and durationMs 1000 are fixed values, not measurements.
            builder.visiblePercent = 100;
            builder.durationMs = 1000L;
            ExposureEvent.Builder paramsBuilder = builder
                    .put(0, "visibility_pixels")
                    .put("landscape", "orientation")
                    .put("playable_landscape", "render_type")
                    .put("webview", "material_type");

            ExposureEvent params = new ExposureEvent(paramsBuilder);
            adListener.onExposure(params);
        }
    }

    /**
     * Fixed render_type, orientation and material_type go into params, and the web view's playable
     * shown params, when present, go into extraParams.
     */
    public static ShowEvent buildShowEvent(Stub_Playable_Landscape_Activity activity) {

        ShowEvent.Builder builder = new ShowEvent.Builder();
        builder.adType = AdType.RewardedAd;
        builder.params.put("render_type", "playable_landscape");
        builder.params.put("orientation", "landscape");
        builder.params.put("material_type", "webview");

        Map<String, Object> params = null;

        if (activity.webView != null) {
            params = activity.webView.getPlayableAdShownParams();
        }

        // With no web view or an empty result, extraParams holds only render_type. Otherwise
        // entries with a null key or value are dropped, so {a=1, b=null} yields {a=1}, and
        // render_type appears there only if the map has it.
        if (params == null || params.isEmpty()) {
            builder.extraParams.put("render_type", "playable_landscape");
        } else if (!params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.extraParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return new ShowEvent(builder);
    }

    public ComplianceView complianceView;
    public PlayableLoadingPageView loadingPageView;
    public TextView skipTextView;
    public View skipPlaceHolderView;
    public View volumePlaceHolderView;
    public ImageView volumeImageView;
    public View skipDividerView;

    public final void initViews(){
        // The loading page is added over the root layout at full size before the web view starts
        // loading, so it covers the game until finishLoading removes it or it dismisses itself.
        loadingPageView = new PlayableLoadingPageView(this, 1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = findViewById(R.id.rootRelativeLayout);
        rootLayout.addView(loadingPageView, layoutParams);
        loadingPageView.bind(adInfo, this, new PlayableLoadingPageView.Callback() {

            @Override
            public boolean isMuted() {
                // Reads soundState, so the loading page shows the same mute state as the volume
                // icon.
                return soundState == SOUND_MUTED;
            }

            @Override
            public void onDismiss() {
                // Detaches from whatever parent holds the view; once finishLoading has removed it,
                // the parent is null and nothing happens.
                if (loadingPageView.getParent() != null) {
                    ((ViewGroup) loadingPageView.getParent()).removeView(loadingPageView);
                }
            }

            @Override
            public void onSoundToggle() {
                // Flips soundState and the icon without pushing to the web view.
                soundState = SOUND_MUTED == soundState ? 1 : SOUND_MUTED;
                volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
            }

            @Override
            public void onCloseClick() {
                // Closing the loading page does not exit directly; it opens the resume dialog,
                // which pauses the reward.
                showResumeDialog();
            }
        });

        completeView = findViewById(R.id.playableCompleteView);
        webView = findViewById(R.id.playableMRAIDWebView);

        webView.setPlayableTrackingRenderType("playable_landscape");

        // The event tracker is attached only when trackBackData is present; otherwise the web view
        // gets none.
        if (adInfo != null && adInfo.trackBackData != null) {
            EventTracker eventTracker = new EventTracker(adInfo.trackBackData.data, adInfo.trackId, "Playable");
            webView.setEventTracker(eventTracker);
        }

        if (adInfo != null && adInfo.materialInfo != null) {
            // Only the first HTML entry is loaded; a null or empty list leaves the web view
            // without a page.
            if (adInfo.materialInfo.htmlInfoList != null && adInfo.materialInfo.htmlInfoList.size() > 0) {
                // 设置WebView加载的资源
                webView.loadUrl(adInfo.materialInfo.htmlInfoList.get(0).htmlUrl);
            }
        }

        // 设置WebView生命周期监听器
        webView.setGameLifeCircleInterface(new LifeCycleListener(this));

        // The controller is bound to the ad before the reward manager exists; the drawer and
        // LifeCycleListener later read both through this activity.
        playableController = new AdInteractionState(this, new PlayableDataSource(this, adInfo), null, AdType.RewardedAd);
        if (adInfo != null) {
            playableController.bind(adInfo);
        }

        // incentiveTime is in seconds and is converted to milliseconds here, so 30 becomes 30000;
        // the countdown text below shows the same seconds value.
        rewardManager = new RewardManager(
                this,
                new RewardDataSource(this, adRequest, adInfo),
                adInfo.incentiveTime * 1000,
                adRequest,
                adInfo,
                TapAdManager.get().tapAdConfig
        );

        drawerView = findViewById(R.id.playableDrawerInteractionView);
        drawerView.setVisibility(View.GONE);

        rewardCountDownText = findViewById(R.id.rewardCountDownTimeTextView);
        rewardCountDownFrame = findViewById(R.id.rewardCountDownTimeFrameLayout);

        rewardCountDownText.setText("试玩 " + adInfo.incentiveTime + " 秒后可获得奖励");

        skipDividerView = findViewById(R.id.skipDividerView);
        skipPlaceHolderView = findViewById(R.id.skipPlaceHolderView);
        volumePlaceHolderView = findViewById(R.id.volumePlaceHolderView);
        skipTextView = findViewById(R.id.skipTextView);
        complianceView = findViewById(R.id.bottomComplianceView);
        RenderStyles renderStyles = adInfo.renderStyles;

        // 新渲染样式：隐藏跳过按钮
        if ((renderStyles != null ? renderStyles.skipButtonStyle : 1) == 0) {
            // A missing renderStyles counts as style 1, so the skip button shows by default. Style
            // 0 hides skip and its divider and shows the volume placeholder until onSkipAvailable
            // reverses it.
            skipTextView.setVisibility(View.GONE);
            skipDividerView.setVisibility(View.GONE);
            volumePlaceHolderView.setVisibility(View.VISIBLE);
        }

        skipTextView.setOnClickListener(new ActivityClickListener(this, 0));

        completeView = findViewById(R.id.playableCompleteView);
        volumeImageView = findViewById(R.id.newVolumeImageView);
        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        volumeImageView.setOnClickListener(new ActivityClickListener(this, 1));

        // Exposure is watched on the content view; if that view is absent, exposureHelper stays
        // null and the null checks in LifeCycleListener skip it.
        View targetView = findViewById(android.R.id.content);
        if (targetView != null) {
            exposureHelper = new ExposureHelper(targetView, new ActivityCallbacks(this, 1));
            exposureHelper.bind(adInfo.tapADTrackerObject.exposureTrackerObject);
            adInfo.tapADTrackerObject.exposureCallback = new TrackerCallbacks(this, 0);
        }
    }

    public ExposureHelper exposureHelper;

    /**
     * Both branches do the same thing: in state 2 skip is forwarded to the reward manager. In
     * state 3 with closeEnabled, a skip event is tracked and the activity finishes. Otherwise the
     * resume dialog is offered. The two branches differ only in using == versus StateMatcher.
     */
    private void onSkipClicked(View skipView){ // 点击跳过
        if ((adInfo.renderStyles != null ? adInfo.renderStyles.skipButtonStyle : 1) == 0) {
            if (rewardManager.state != 2) {
                if (rewardManager.state == 3 && rewardManager.closeEnabled) {
                    AdEventListenerWrapper.Builder builder = new AdEventListenerWrapper.Builder().putParam("landscape", "playable_type");
                    if (rewardManager != null && rewardManager.state != 0) {
                        builder.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                    }
                    builder.action = "skip";
                    builder.reason = "user_initiated";
                    trackEvent(new AdEventListenerWrapper(builder));
                    finish();
                    return;
                }
                showResumeDialog();
            } else {
                rewardManager.handleCountDown();
            }
        } else if (!StateMatcher.matches(2, rewardManager.state)) {
            if (rewardManager.state == 3 && rewardManager.closeEnabled) {
                AdEventListenerWrapper.Builder builder = new AdEventListenerWrapper.Builder().putParam("landscape", "playable_type");
                if (rewardManager != null && rewardManager.state != 0) {
                    builder.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                }
                builder.action = "skip";
                builder.reason = "user_initiated";
                trackEvent(new AdEventListenerWrapper(builder));
                finish();
                return;
            }
            showResumeDialog();
        } else {
            rewardManager.handleCountDown();
        }

        // Reached after showResumeDialog or handleCountDown, so the listener hears onSkippedVideo
        // on every skip tap except the one that closes the ad.
        if (adListener != null) {
            adListener.onSkippedVideo();
        }
    }

    public final void showPermissionIfNeeded() {
        if (adInfo != null) {
            // Needs a download URL and no open resume dialog; PermissionChecker.shouldShow makes
            // the final decision.
            if (adInfo.appInfo != null && adInfo.appInfo.downloadUrl != null && !permissionDialogShowing) {
                PermissionChecker checker = PermissionChecker.Holder.INSTANCE;
                if (checker.shouldShow(this, adInfo)) { // 有必要显示面板
                    checker.show(this, adInfo, new PermissionChecker.Callback() {
                        @Override
                        public void onShow() {
                            // While the panel shows, reward timing and the web view both pause;
                            // onDismiss resumes them in reverse order.
                            if (rewardManager != null) {
                                rewardManager.dispatchEvent(new RewardManager.PauseEvent());
                            }
                            if (webView != null) {
                                webView.onPause();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                webView.onResume();
                            }
                            if (rewardManager != null) {
                                rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
                            }
                        }
                    }, new TrackerCallbacks(this, 1));
                }
            }
        }
    }

    public TextView rewardCountDownText;
    public FrameLayout rewardCountDownFrame;

    public boolean permissionDialogShowing = false;

    public final RewardCallback drawerCallback = new ActivityCallbacks(this, 0);

    public final void showResumeDialog() {
        // Both the flag and the stored dialog must be clear, so further taps while a dialog is up
        // are ignored.
        if (!permissionDialogShowing && permissionDialog == null) {
            permissionDialogShowing = true;

            if (rewardManager != null) {
                rewardManager.dispatchEvent(new RewardManager.PauseEvent());
            }

            PermissionDialog dialog = PermissionDialog.newInstance(new PermissionDialog.Callback() {
                @Override
                public void onExit() {
                    // Exit reports an abort, adding the reward state name when the state is not 0
                    // plus close_entry, then finishes. trackEvent still drops the report if the ad
                    // never showed or an end was already sent.
                    AdEventListenerWrapper.Builder builder = new AdEventListenerWrapper.Builder().putParam("landscape", "playable_type");
                    if (rewardManager != null && rewardManager.state != 0) {
                        builder.putParam(RewardStateMapper.toName(rewardManager.state), "reward_state");
                    }
                    builder.action = "abort";
                    builder.reason = "abort_dialog";
                    AdEventListenerWrapper.Builder closeBuilder = builder.putParam("abort_dialog", "close_entry");
                    trackEvent(new AdEventListenerWrapper(closeBuilder));
                    finish();
                }

                @Override
                public void onContinue() {
                    // Continue only resumes reward timing here; it does not clear the dialog flag
                    // or field.
                    if (rewardManager != null) {
                        rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
                    }
                }

                @Override
                public void onCancel() {

                }
            }, adInfo, true, getString(R.string.tapad_btn_resume_play_game));
            permissionDialog = dialog;

            // If show throws, the dialog counts as dismissed: the flag and dialog are cleared and
            // reward timing resumes.
            try {
                // The dismiss callback is set before show, so it is in place however the dialog
                // later closes.
                dialog.onDismissCallback = new ActivityCallbacks(this, 2);
                dialog.show(getFragmentManager(), "AdPermissions");
            } catch (Exception e) {
                onPermissionDialogDismissed();
            }
        }
    }

    /**
     * Clears both guards so showResumeDialog can open again, and resumes reward timing that the
     * dialog paused.
     */
    private void onPermissionDialogDismissed() {
        permissionDialog = null;
        permissionDialogShowing = false;
        if (rewardManager != null) {
            rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
        }
    }
}
