/*
 * Runs a landscape rewarded video ad. onCreate checks the intent extras and the AdRegistry
 * listener registered under the caller id, and picks a vertical- or horizontal-material layout
 * from the cover image's shape. It then binds both banners, starts the video and builds a
 * RewardCountdownTimer whose listener drives the countdown text, the skip/close control and the
 * end page. Video and timer pause and resume together through pausePlayback and resumePlayback.
 * resumePlayback does nothing while a close dialog, compliance dialog, reward-remind fragment or
 * blocking overlay is up, and those shared flags are set and cleared by each dialog path. Show,
 * exposure, click, reward, skip and completion events go to the registered listener, which
 * onDestroy unregisters unless listenerTransferred is set.
 */
package com.tapsdk.tapad.stub.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.AcceleratorTimerTask;
import com.tapsdk.tapad.ClickGuard;
import com.tapsdk.tapad.ViewClickListener;
import com.tapsdk.tapad.OverlayController;
import com.tapsdk.tapad.NotificationClickListener;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.InteractionCallback;
import com.tapsdk.tapad.RoundedOutlineProvider;
import com.tapsdk.tapad.RewardCountdownTimer;
import com.tapsdk.tapad.IncentiveCountDownTimer;
import com.tapsdk.tapad.internal.reward.views.NotificationFrameLayout;
import com.tapsdk.tapad.internal.reward.views.RewardRemindFragment;
import com.tapsdk.tapad.internal.ui.overlay.LottieOverlayView;
import com.tapsdk.tapad.internal.ui.overlay.OverlayManager;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.internal.ui.views.video.PauseBubbleView;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.BlurTransformation;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.ExtraParser;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.ActivityAdapter;
import com.tapsdk.tapad.MediaPlayerWrapper;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.DynamicHeader;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.ExposureHelper;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.ShowEvent;
import com.tapsdk.tapad.ExposureEvent;
import com.tapsdk.tapad.ExposureSyncHelper;
import com.tapsdk.tapad.VideoPlayer;
import com.tapsdk.tapad.ControlPanelHelper;
import com.tapsdk.tapad.AdActionHandler;
import com.tapsdk.tapad.InteractionButtonFactory;
import com.tapsdk.tapad.PermissionDialog;
import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.RewardPopupInfo;
import com.tapsdk.tapad.AdOpener;
import com.tapsdk.tapad.RemoteConfig;
import com.tapsdk.tapad.ComplianceDialogManager;
import com.tapsdk.tapad.RemindContent;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements OverlayManager.Listener, so a shown overlay pauses both video and timer, and closing
 * it goes back through the normal resume checks.
 */
public class Stub_Standard_Landscape_Activity extends AppCompatActivity implements OverlayManager.Listener {
    /**
     * Parsed from the "data" extra and assigned once in onCreate. Most methods read it without a
     * null check, so they rely on onCreate having passed its early exits.
     */
    public AdInfo adInfo = null;

    /**
     * Parsed from the "request" extra. onRewardGranted takes the reward amount and name that it
     * reports from here.
     */
    public AdRequest adRequest;

    /**
     * Created in onCreate before bindAdContent installs the skip listener. onTick, onSkipClick and
     * the remind callbacks read it directly.
     */
    public RewardCountdownTimer rewardTimer;

    /**
     * Looked up from AdRegistry.listeners by callerId and volatile because timer callbacks read
     * it. Every callback that uses it checks for null, since onDestroy sets it to null.
     */
    public volatile AdRegistry.AdEventListener rewardListener;

    /**
     * Integer.MIN_VALUE marks "no caller". onCreate finishes if the extra is missing, and
     * onDestroy resets the field so the registry entry is removed only once.
     */
    public int callerId = Integer.MIN_VALUE;

    /**
     * Bound to adInfo in onCreate. handleOverlayClick passes it to AdActionHandler, and onDestroy
     * sends it a DetachEvent.
     */
    public AdInteractionState adPresenter;

    public TextView describeText;
    public TextView permissionText;
    public TextView privacyText;

    public TextView privacyVersionText;

    public TextView supplierText;

    /**
     * Visible only for horizontal material whose button interaction type is 1; otherwise GONE.
     */
    public RelativeLayout footerLayout;

    public ControlPausedButtonFrameLayout pauseButtonLayout;

    public ImageView completeBackground;
    public PauseBubbleView pauseBubble;

    /**
     * Shown during playback and hidden by onPlayComplete. completeBanner takes its place on the
     * end page.
     */
    public NewRewardLandscapeBannerView landscapeBanner;

    public NewRewardCompleteBannerView completeBanner;

    /**
     * Created in initViews over the window content view. bindAdContent calls markReady once the
     * cover image loads, or at once when there is no video.
     */
    public ExposureHelper viewTracker = null;

    public ImageView volumeImageView;

    public ImageView coverImageView;

    public FrameLayout countDownFrame;

    /**
     * 1 means sound on and 0 means muted. It starts from the first video's muted flag (0 gives 1)
     * and is flipped by onSoundClick.
     */
    public int soundState;

    public TextView countDownText;
    public RelativeLayout completeRewardLayout;

    public ImageView soundIcon;
    public TextView skipText;
    public View skipDivider;
    public LinearLayout skipLayout;

    public static void ignoreClick(View view) {
    }

    /**
     * Makes reportVisibility send its exposure event at most once per activity.
     */
    public boolean visibilityReported = false;
    /**
     * Defaults to true and becomes false only when the cover is strictly wider than tall. It picks
     * the layout, whether the banner gets rounded corners, and whether the footer shows.
     */
    public boolean isVerticalMaterial = true;

    /**
     * videoPlayer and mediaPlayerWrapper are set together in setupVideoPlayer and set to null
     * together on play completion and in onDestroy, so a null videoPlayer means no live player.
     */
    public VideoPlayer videoPlayer;
    public MediaPlayerWrapper mediaPlayerWrapper;
    public VideoSurfaceView videoSurface;

    /**
     * A non-empty cached URI wins over the first video's remote URL. An empty value makes
     * bindAdContent show the cover image and run the timer without video.
     */
    public String videoUrl;

    /**
     * resumePlayback resumes the timer only when canResume is set. It restarts the video only when
     * playOnResume is also set.
     */
    public boolean canResume = true;
    public boolean playOnResume = false;

    /**
     * Set when skip completes the timer. From then on resumePlayback returns early, so neither
     * video nor timer starts again.
     */
    public boolean closeRequested = false;

    /**
     * True from the moment showCloseDialog opens either dialog until that dialog is dismissed. It
     * blocks resumePlayback and a second close dialog.
     */
    public final AtomicBoolean dialogShowing = new AtomicBoolean(false);

    /**
     * Set by the compliance dialog's onShow and cleared by its onDismiss. While it is set,
     * resumePlayback does nothing.
     */
    public boolean complianceDialogShowing = false;

    /**
     * Set just before an overlay click is handled. The following onPause then pauses only the
     * video and leaves the timer counting. onResume clears it.
     */
    public volatile boolean clickInProgress = false;

    /**
     * handleOverlayClick asks tryAcquire first and ignores the click when it is refused.
     */
    public final ClickGuard clickGuard = new ClickGuard();

    // While set, the registered listener is left in place when this activity is destroyed.
    public boolean listenerTransferred = false;

    /**
     * The same callback object is passed to both banners in bindAdContent.
     */
    public final RewardCallback bannerClickCallback = new LandscapeActivityCallbacks(this, 0);

    /**
     * compareAndSet on this flag lets showRewardRemind create only one fragment until
     * requestRewardRemind re-arms it.
     */
    public final AtomicBoolean rewardRemindShown = new AtomicBoolean(false);

    /**
     * True between the remind fragment's onShown and onDismissed callbacks. onInteractionEvent
     * requires it before it accelerates.
     */
    public final AtomicBoolean rewardRemindVisible = new AtomicBoolean(false);

    /**
     * Non-null from creation in showRewardRemind until onDismissed. While set, resumePlayback
     * refuses to resume.
     */
    public RewardRemindFragment rewardRemindFragment;

    /**
     * The three saved visibilities are recorded in the remind fragment's onShown before it hides
     * those views, and restored in onDismissed.
     */
    public int savedFrameVisibility = 0;
    public int savedTimerVisibility = 0;
    public int savedSkipVisibility = 0;

    /**
     * Last whole-second count shown before the reward. onDismissed uses it to rewrite the
     * countdown text.
     */
    public int remainingSeconds = 0;

    /**
     * Once true, the extra tip is no longer offered by onCreate or CloseDialog.
     * requestRewardRemind sets it back to false when it re-arms.
     */
    public boolean tipShown = false;

    /**
     * Keeps onShown from saving visibilities twice. A second save would record GONE and leave the
     * views hidden after dismissal.
     */
    public boolean reminderActive = false;

    /**
     * Read in onCreate after bindAdContent. Style 5 turns off both the onResume overlay and the
     * tick-driven remind, and builds an interaction button instead. Any non-null value makes
     * showCloseDialog use CloseDialog instead of the permission dialog.
     */
    public RewardPopupInfo rewardPopup;

    /**
     * Built at most once in onResume. Its overlay state can make resumePlayback hold the video,
     * and onDestroy releases it.
     */
    public OverlayController overlayController;

    /**
     * Receives the reward timer's events. Each callback updates views directly and forwards reward
     * and completion events to rewardListener when it is still set.
     */
    public final RewardCountdownTimer.Listener timerListener = new RewardCountdownTimer.Listener() {
        @Override
        public void onRewardGranted() {

            // Writes the reward-earned text, then reports the request's reward amount and name.
            if (countDownText != null) {
                countDownText.setText("已获得奖励");
            }

            if (rewardListener != null) {
                rewardListener.onRewardVerify(adRequest.rewardAmount, adRequest.rewardName);
            }
        }

        @Override
        public void onPlayComplete() {

            // Dismisses any lottie overlay first, so the overlay does not stay over the end page.
            OverlayController controller = overlayController;
            if (controller != null) {
                OverlayManager overlayManager = controller.overlayManager;
                if (overlayManager != null && overlayManager.lottieView != null) {
                    overlayManager.lottieView.dismiss(LottieOverlayView.DismissMode.AUTO_DISMISS);
                }
            }

            // Releasing the player here means later pausePlayback and resumePlayback calls skip
            // video work, since both see a null videoPlayer.
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
                mediaPlayerWrapper = null;
            }
            if (landscapeBanner != null) {
                landscapeBanner.setVisibility(View.GONE);
            }

            // Replaces the video surface with the end page. The countdown frame stays visible so
            // its reward text remains on screen.
            videoSurface.setVisibility(View.GONE);
            countDownFrame.setVisibility(View.VISIBLE);
            Activity activity = Stub_Standard_Landscape_Activity.this;
            // Glide refuses to start a load for a destroyed activity, so the blurred app-icon
            // background is loaded only while the activity is alive.
            if (activity != null && !activity.isDestroyed()) {
                Glide.with(activity).load(adInfo.appInfo.appIcon.imageUrl)
                        .placeholder(R.drawable.tapad_app_icon_default)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4, activity)))
                        .into(completeBackground);
            }
            // The skip control turns into the close control. onSkipClick decides what a tap does
            // from the timer state.
            if (skipText != null) {
                skipText.setVisibility(View.VISIBLE);
                skipText.setText(R.string.tapad_btn_close);
            }
            if (skipDivider != null) {
                skipDivider.setVisibility(View.VISIBLE);
            }

            if (coverImageView != null) {
                coverImageView.setVisibility(View.GONE);
            }
            if (completeRewardLayout != null) {
                completeRewardLayout.setVisibility(View.VISIBLE);
            }
            if (volumeImageView != null) {
                volumeImageView.setVisibility(View.GONE);
            }
            if (skipDivider != null) {
                skipDivider.setVisibility(View.VISIBLE);
            }
            if (soundIcon != null) {
                soundIcon.setVisibility(View.VISIBLE);
            }
            if (landscapeBanner != null) {
                landscapeBanner.resume();
            }
            // The end-page banner is made visible, resumed, and filled with the ad's highlight
            // tags.
            if (completeBanner != null) {
                completeBanner.setVisibility(View.VISIBLE);
                completeBanner.resume();

                completeBanner.tagView.setTags(adInfo.highlightTags, 10, 1, 0, -1);
            }

            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
            if (pauseButtonLayout != null) {
                pauseButtonLayout.setVisibility(View.GONE);
            }
            if (pauseBubble != null) {
                pauseBubble.setVisibility(View.GONE);
            }

            if (landscapeBanner != null && landscapeBanner.getVisibility() == View.VISIBLE) {
                landscapeBanner.resume();
                if (landscapeBanner.avatarSurfaceView != null) {
                    landscapeBanner.avatarSurfaceView.resumePlayback();
                }
            }
            // completeBanner was just made visible, so this branch resumes its avatar playback on
            // the end page.
            if (completeBanner != null && completeBanner.getVisibility() == View.VISIBLE) {
                completeBanner.resume();
                if (completeBanner.avatarSurfaceView != null) {
                    completeBanner.avatarSurfaceView.resumePlayback();
                }
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks with time left show the countdown. For example, 14200 ms left gives ceil(14.2)
            // = 15 seconds, which is stored in remainingSeconds while the reward is still pending.
            if (rewardTimer.state != 5 && millisUntilFinished > 0) {
                countDownFrame.setVisibility(View.VISIBLE);
                int seconds = (int) Math.ceil(millisUntilFinished / 1000.0);

                if (!rewardTimer.rewarded) {

                    remainingSeconds = seconds;
                    countDownText.setText(seconds + " 秒后可获得奖励");
                } else {

                    countDownText.setText("已获得奖励");
                }

                // Elapsed time is measured from incentiveTime in seconds, not from the possibly
                // stretched timer length. With incentiveTime 15 and 9000 ms left, elapsed is 6000
                // ms, so a popup with showAfterSeconds 5 is requested. showRewardRemind's flag
                // keeps later ticks from adding more fragments.
                long elapsedMs = (adInfo.incentiveTime * 1000L) - millisUntilFinished;
                if (rewardPopup != null && rewardPopup.style != 5
                        && elapsedMs >= rewardPopup.showAfterSeconds * 1000L) {
                    showRewardRemind();
                }
            } else {

                // Reached at zero time left or when the timer state is 5. The reward-obtained text
                // shows, and the skip control reads "skip" unless the state is 5, in which case it
                // reads "close".
                countDownFrame.setVisibility(View.VISIBLE);
                countDownText.setText("奖励已获得");
                if (rewardTimer.state != 5) {

                    skipText.setVisibility(View.VISIBLE);
                    skipDivider.setVisibility(View.VISIBLE);
                    skipText.setText(R.string.tapad_btn_skip);
                } else {

                    skipText.setText(R.string.tapad_btn_close);
                }
            }
        }

        @Override
        public void onFinished() {

            // Forwards video completion to the listener only while the activity still holds one.
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
            }
        }
    };

    public PermissionDialog permissionDialog = null;

    public Timer acceleratorTimer = null;
    public final AtomicBoolean accelerateOnce = new AtomicBoolean(false);

    @Override
    public final void onOverlayShown() {
        // Pauses the video and dispatches a pause to the timer while the overlay is showing.
        pausePlayback(true);
    }

    @Override
    public final void onOverlayClosed() {
        resumePlayback();
    }

    /**
     * Must run after setContentView, because it finds views by id. adInfo must already be set,
     * because the exposure tracker and the legal links read it.
     */
    public final void initViews() {
        pauseButtonLayout = findViewById(R.id.adsControlPausedButtonFrameLayout);
        pauseButtonLayout.setVisibility(View.GONE);
        pauseBubble = findViewById(R.id.adsPopupBubbleView);
        pauseBubble.setVisibility(View.GONE);
        // Attaches the bubble to the pause button layout so the layout can show and hide the
        // bubble itself.
        pauseButtonLayout.setBubbleView(pauseBubble);
        landscapeBanner = findViewById(R.id.landscapeBannerView);
        volumeImageView = findViewById(R.id.volumeImageView);
        soundIcon = findViewById(R.id.newVolumeImageView);
        coverImageView = findViewById(R.id.coverImageView);
        videoSurface = findViewById(R.id.adsSurfaceView);
        videoSurface.setVisibility(View.INVISIBLE);
        completeRewardLayout = findViewById(R.id.horizontalRewardCompleteRelativeLayout);
        completeBanner = findViewById(R.id.rightBannerView);
        skipLayout = findViewById(R.id.rewardSkipLinearLayout);
        countDownText = findViewById(R.id.rewardCountDownTimeTextView);
        countDownFrame = findViewById(R.id.rewardCountDownTimeFrameLayout);
        skipDivider = findViewById(R.id.skipDividerView);
        skipText = findViewById(R.id.skipTextView);
        completeBackground = findViewById(R.id.completePageBackgroundImageView);

        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {

            // Exposure is tracked over the whole content view. The tracker object from the ad data
            // is bound to it and gets a callback into this activity.
            viewTracker = new ExposureHelper(contentView, new LandscapeActivityCallbacks(this, 3));
            viewTracker.bind(adInfo.tapADTrackerObject.exposureTrackerObject);
            adInfo.tapADTrackerObject.exposureCallback = new LandscapeTrackerCallbacks(this, 0);
        }

        footerLayout = findViewById(R.id.landscapeBannerFooterRelativeLayout);
        if (footerLayout != null) {
            // The footer is shown only when the button interaction type is 1 and the material is
            // horizontal.
            if (adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.interactionType
                    && !isVerticalMaterial) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
            footerLayout.setOnClickListener(new FooterClickListener());

            privacyVersionText = findViewById(R.id.landscapeOuterPrivacyVersionTextView);
            describeText = findViewById(R.id.landscapeOuterDescribeTextView);
            privacyText = findViewById(R.id.landscapeOuterPrivacyTextView);
            permissionText = findViewById(R.id.landscapeOuterPermissionTextView);
            supplierText = findViewById(R.id.landscapeOuterSupplierTextView);

            // Each legal link is shown only when its URL is non-empty, and tapping it opens that
            // URL through AdOpener.
            describeText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.descriptionUrl) ? View.GONE : View.VISIBLE);
            describeText.setOnClickListener(this::onDescribeClick);
            privacyText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.privacyUrl) ? View.GONE : View.VISIBLE);
            privacyText.setOnClickListener(this::onPrivacyClick);
            permissionText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.permissionUrl) ? View.GONE : View.VISIBLE);
            permissionText.setOnClickListener(this::onPermissionClick);
            // A non-empty version name is formatted into the version title resource. Null or empty
            // gives a blank text. The developer name below follows the same rule.
            if (adInfo.appInfo.versionName != null && adInfo.appInfo.versionName.length() > 0) {
                privacyVersionText.setText(String.format(getResources().getString(R.string.tapad_ad_version_title), adInfo.appInfo.versionName));
            } else {
                privacyVersionText.setText("");
            }
            if (adInfo.appInfo.developerName != null && adInfo.appInfo.developerName.length() > 0) {
                supplierText.setText(adInfo.appInfo.developerName);
            } else {
                supplierText.setText("");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAdapter.Helper.adapt(this);

        // Without extras there is no ad to show, so the activity ends before any layout is
        // inflated.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        AdInfo info = extras.getParcelable("data");
        if (info == null) {
            finish();
            return;
        }
        adInfo = info;

        adRequest = extras.getParcelable("request");
        if (adRequest == null) {
            finish();
            return;
        }

        // The caller id links this activity to its listener in AdRegistry. A missing id leaves the
        // sentinel value and ends the activity.
        callerId = extras.getInt("c_id", Integer.MIN_VALUE);
        if (callerId == Integer.MIN_VALUE) {
            finish();
            return;
        }

        // The cover image decides the layout. For example, 1280x720 is wider than tall and gives
        // horizontal material, while 720x1280, a square, or any non-positive size keeps vertical
        // material.
        if (info.materialInfo != null && info.materialInfo.videoInfoList != null
                && info.materialInfo.videoInfoList.size() > 0) {
            ImageInfo imageInfo = info.materialInfo.videoInfoList.get(0).coverImage;
            if (imageInfo != null) {
                int width = imageInfo.width;
                int height = imageInfo.height;
                if (width <= 0 || height <= 0) {

                    isVerticalMaterial = true;
                } else {
                    isVerticalMaterial = width <= height;
                }

            }
        }
        int layoutResId;
        if (isVerticalMaterial) {

            layoutResId = R.layout.tapad_activity_new_reward_landscape_material_vertical;
        } else {

            layoutResId = R.layout.tapad_activity_new_reward_landscape_material_horizontal;
        }
        setContentView(layoutResId);

        canResume = true;
        // The listener must have been registered under callerId before launch. Without it, events
        // would have nowhere to go, so the activity ends.
        rewardListener = AdRegistry.listeners.get(callerId);
        if (rewardListener == null) {
            finish();
            return;
        }

        // Every later step reads videoInfoList.get(0), so a missing or empty list must end the
        // activity before the views are bound.
        if (info.materialInfo == null || info.materialInfo.videoInfoList == null
                || info.materialInfo.videoInfoList.size() == 0) {
            finish();
            return;
        }
        initViews();

        // The presenter is created and bound before bindAdContent, which hands it to both banners.
        adPresenter = new AdInteractionState(this, new InteractionCallback(this, info), null, AdType.RewardedAd);
        adPresenter.bind(info);

        // When the remote switch is 1 and the incentive is under 30 s, the timer is stretched to
        // at least 30 s. For example, 8 s gives ceil(3.75) = 4, so 32000 ms, and 15 s gives 2, so
        // 30000 ms. The same switch makes setupVideoPlayer loop the video and ignore completion,
        // which fills the longer time.
        int incentiveMs = info.incentiveTime * 1000;
        if (RemoteConfig.get("custom_playtime_switch", Integer.class, -1) == 1
                && info.incentiveTime < 30) {
            int multiplier = (int) Math.ceil(30f / info.incentiveTime);
            if (multiplier > 0) {
                incentiveMs *= multiplier;
            }
        }

        rewardTimer = new RewardCountdownTimer(this, timerListener, incentiveMs, adRequest, info, TapAdManager.get().tapAdConfig);
        // Runs after the empty-list check, so the first video's muted flag is always present here.
        setupSoundButton(info);

        // With a notification config, the notification view is filled with the material title and
        // description. Both are empty strings when materialInfo is null.
        if (info.getNotificationConfig() != null) {
            NotificationConfig notificationConfig = info.getNotificationConfig();
            NotificationFrameLayout notificationView = findViewById(R.id.tapad_reward_notification_container);

            String desc;
            String title;
            MaterialInfo materialInfo = info.materialInfo;
            if (materialInfo != null) {
                title = materialInfo.title;
                desc = materialInfo.description;
            } else {
                title = "";
                desc = "";
            }

            String iconUrl = getIconUrl(info);

            notificationView.config = notificationConfig;
            notificationView.clickListener = new NotificationClickListener(this);
            ImageView iconImageView = notificationView.findViewById(R.id.tapad_reward_popup_notification_icon);
            // 18 dp is converted to pixels for the icon's rounded corners. The default icon serves
            // as both placeholder and error image.
            int roundRadius = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    18,
                    iconImageView.getResources().getDisplayMetrics()
            );
            Glide.with(iconImageView).load(iconUrl).placeholder(R.drawable.tapad_app_icon_default)
                    .error(R.drawable.tapad_app_icon_default).apply(RequestOptions.bitmapTransform(new RoundedCorners(roundRadius)))
                    .into(iconImageView);
            ((TextView) notificationView.findViewById(R.id.tapad_reward_popup_notification_title)).setText(title);
            ((TextView) notificationView.findViewById(R.id.tapad_reward_popup_notification_desc)).setText(desc);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) notificationView.getLayoutParams();
            // The config's top margin is in dp and is converted to pixels. The view is set GONE
            // before show() is called on it.
            params.topMargin = DensityUtil.dpToPx(notificationConfig.topMargin);
            notificationView.setLayoutParams(params);
            notificationView.setVisibility(View.GONE);

            notificationView.show();
        }

        bindAdContent(info);
        // Read after bindAdContent, so ticks check for null before using it in onTick.
        rewardPopup = info.getRewardPopupObject();

        // With popup style 5, an interaction button is built instead of the overlay and tick
        // remind. It carries the tip only while the reward is pending, the ad's extra is enabled
        // and the tip has not been shown.
        if (rewardPopup != null && rewardPopup.style == 5) {

            if (adInfo != null) {
                boolean hasTip = rewardTimer == null || !rewardTimer.rewarded;
                hasTip = hasTip
                        && parseExtra(adInfo).enabled
                        && !tipShown;
                if (hasTip || adInfo.btnInteractionInfo != null) {
                    View interactionButton = InteractionButtonFactory.create(this, adInfo, hasTip);
                    if (interactionButton != null) {

                        interactionButton.setOnClickListener(new ViewClickListener(this, interactionButton, hasTip));
                    }
                }
            }
        }

        // In timer state 1 the skip text and divider start hidden.
        if (rewardTimer.state == 1) {

            skipText.setVisibility(View.GONE);
            skipDivider.setVisibility(View.GONE);
        }

        // The show event carries the render type and orientation in both its params and
        // extraParams maps, plus the material type in extraParams only.
        ShowEvent.Builder showBuilder = new ShowEvent.Builder();
        showBuilder.params.put("render_type", "standard_landscape");
        showBuilder.params.put("orientation", "landscape");
        showBuilder.extraParams.put("render_type", "standard_landscape");
        showBuilder.extraParams.put("orientation", "landscape");
        showBuilder.extraParams.put("material_type", "video");
        rewardListener.onShow(new ShowEvent(showBuilder));

        // Exposure goes through the ad's exposure tracker when it is present and enabled.
        // Otherwise the view monitor URLs are reported directly with their headers.
        if (info.tapADTrackerObject != null && info.tapADTrackerObject.exposureTrackerObject != null
                && info.tapADTrackerObject.exposureTrackerObject.enabled) {
            info.tapADTrackerObject.exposureTrackerObject.reportExposure();
        } else {
            MonitorReporter.report(info.viewMonitorUrls, null, info.getViewMonitorHeaderListWrapper());
        }
    }

    @Override
    public final void onDestroy() {
        if (acceleratorTimer != null) {
            acceleratorTimer.cancel();
        }
        if (overlayController != null) {
            overlayController.release();
            overlayController = null;
        }

        // Both the listener's wrapper and its registry entry are kept when listenerTransferred is
        // set.
        if (rewardListener != null && !listenerTransferred)
            rewardListener.setWrapper(null);
        if (callerId != Integer.MIN_VALUE && !listenerTransferred)
            AdRegistry.listeners.remove(callerId);
        callerId = Integer.MIN_VALUE;
        rewardListener = null;

        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
            mediaPlayerWrapper = null;
        }
        if (landscapeBanner != null) {
            if (landscapeBanner.avatarSurfaceView != null) {
                landscapeBanner.avatarSurfaceView.releaseResources();
                landscapeBanner.avatarSurfaceView = null;
            }
            if (landscapeBanner.downloadTask != null && landscapeBanner.downloadStateListener != null) {
                // Removing the banner's download listener stops the download task from calling
                // back into a view that is being discarded.
                landscapeBanner.downloadTask.listeners.remove(landscapeBanner.downloadStateListener);
                landscapeBanner.downloadStateListener = null;
            }
            landscapeBanner = null;
        }
        if (completeBanner != null) {
            completeBanner.release();
            completeBanner = null;
        }

        if (adPresenter != null) {
            adPresenter.dispatch(new DetachEvent());
        }

        if (rewardTimer != null) {
            rewardTimer.dispatch(new DetachEvent());
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public final void onPause() {
        super.onPause();

        pausePlayback(!clickInProgress);

        if (landscapeBanner != null) {
            // Each banner's lifecycle handler is stopped and reset, and its avatar video is
            // paused, as far as those parts exist.
            if (landscapeBanner.lifecycleHandler != null) {
                landscapeBanner.lifecycleHandler.stop();
                landscapeBanner.lifecycleHandler.reset();
            }
            if (landscapeBanner.avatarSurfaceView != null) {
                landscapeBanner.avatarSurfaceView.pauseByUser();
            }
        }
        if (completeBanner != null) {
            if (completeBanner.lifecycleHandler != null) {
                completeBanner.lifecycleHandler.stop();
                completeBanner.lifecycleHandler.reset();
            }
            if (completeBanner.avatarSurfaceView != null) {
                completeBanner.avatarSurfaceView.pauseByUser();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (overlayController == null && adInfo != null
                && (dialogShowing.get()
                || !ComplianceDialogManager.Holder.INSTANCE.shouldShow(this, adInfo))) {

            if (rewardPopup == null || rewardPopup.style != 5) {
                try {
                    if (adInfo.getLottieOverlayJson() != null) {
                        ViewGroup overlayContainer = null;
                        // Uses an existing overlay container. Otherwise it inflates the stub,
                        // whose result later onResume calls then find as the container. If neither
                        // is a ViewGroup, the builder's container is left unset.
                        View containerView = findViewById(R.id.tapad_overlay_container);
                        if (containerView instanceof ViewGroup) {
                            overlayContainer = (ViewGroup) containerView;
                        } else {
                            View stubView = findViewById(R.id.tapad_overlay_stub);
                            if (stubView instanceof ViewStub) {
                                View inflated = ((ViewStub) stubView).inflate();
                                if (inflated instanceof ViewGroup) {
                                    overlayContainer = (ViewGroup) inflated;
                                }
                            }
                        }

                        OverlayController.OverlayBuilder builder = new OverlayController.OverlayBuilder(this);
                        builder.scene = "rewarded";
                        OverlayController.OverlayBuilder configured = builder.adInfo(adInfo);
                        configured.clickListener = new LandscapeActivityCallbacks(this, 2);
                        if (overlayContainer != null) {
                            configured.container = overlayContainer;
                        }
                        overlayController = configured.build().show();
                    }
                } catch (Exception e) {
                    // A failed build leaves overlayController null, so the next onResume tries
                    // again.
                    e.getMessage();
                }
            }
        }

        // Any click that paused the activity has now returned, so later pauses stop the timer
        // again.
        clickInProgress = false;

        // A compliance dialog that opens takes over. Its onDismiss resumes playback, so playback
        // is resumed here only when no dialog was shown.
        if (!showComplianceDialogIfNeeded()) {
            resumePlayback();
        }

        if (completeBanner != null) {
            completeBanner.resume();
        }
        if (landscapeBanner != null) {
            landscapeBanner.resume();
        }
    }

    /**
     * Reports the error and returns false. Under MediaPlayer's contract, false means the
     * completion listener is called next, so the timer's completion check still runs.
     */
    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        try {
            if (rewardListener != null) {
                rewardListener.onVideoError();
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Takes the size from the player rather than the callback arguments, and ignores zero sizes
     * that come before the real dimensions are known.
     */
    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        if (mp != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {

            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();

            videoSurface.setVideoSize(videoWidth, videoHeight);

        }
    }

    /**
     * Binds both banners to the ad, but only the playback banner starts visible. completeBanner
     * and its layout stay GONE until onPlayComplete.
     */
    public final void bindAdContent(AdInfo info) {
        landscapeBanner.setVisibility(View.VISIBLE);
        landscapeBanner.bindAd(this, info, adPresenter, bannerClickCallback);
        // A 12 dp radius rounded to pixels. At density 3.0 this is 36 + 0.5, cast to 36 px. It is
        // applied only to horizontal material.
        int cornerRadius = (int) (getResources().getDisplayMetrics().density * 12.0F + 0.5F);
        if (!isVerticalMaterial) {
            landscapeBanner.setOutlineProvider(new RoundedOutlineProvider(cornerRadius));
            landscapeBanner.setClipToOutline(true);
        }
        completeBanner.bindAd(this, info, adPresenter, bannerClickCallback);
        completeRewardLayout.setVisibility(View.GONE);
        completeBanner.setVisibility(View.GONE);
        if (landscapeBanner != null && landscapeBanner.getVisibility() == View.VISIBLE) {
            landscapeBanner.resume();
            if (landscapeBanner.avatarSurfaceView != null) {
                landscapeBanner.avatarSurfaceView.resumePlayback();
            }
        }
        if (completeBanner != null && completeBanner.getVisibility() == View.VISIBLE) {
            completeBanner.resume();
            if (completeBanner.avatarSurfaceView != null) {
                completeBanner.avatarSurfaceView.resumePlayback();
            }
        }

        // Starts empty so that an ad with neither a cached URI nor a video URL takes the no-video
        // branch below.
        videoUrl = "";
        if (info.cachedVideoUri != null && info.cachedVideoUri.length() > 0) {
            videoUrl = info.cachedVideoUri;
        } else if (info.materialInfo.videoInfoList != null && info.materialInfo.videoInfoList.size() > 0) {
            videoUrl = info.materialInfo.videoInfoList.get(0).videoUrl;
        }

        // Loads the first video's cover with a 500 ms fade-in. The exposure tracker is marked
        // ready only when the image resource arrives, not when the load fails.
        if (info.materialInfo.videoInfoList != null && info.materialInfo.videoInfoList.size() > 0
                && info.materialInfo.videoInfoList.get(0).coverImage != null
                && info.materialInfo.videoInfoList.get(0).coverImage.imageUrl != null) {
            String imageUrl = info.materialInfo.videoInfoList.get(0).coverImage.imageUrl;
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imageUrl);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    viewTracker.markReady();
                    return false;
                }
            });
            requestBuilder.into(coverImageView);
            coverImageView.setAlpha(0.0F);
            coverImageView.animate().alpha(1.0F).setDuration(500L)
                    .setListener(null);
        }

        // Without a video URL the cover stands in for the video. The timer is resumed at once and
        // exposure is marked ready, so the reward can still be earned.
        if (videoUrl != null && videoUrl.length() > 0) {
            setupVideoPlayer(info);
        } else {
            videoSurface.setVisibility(View.GONE);
            coverImageView.setVisibility(View.VISIBLE);
            if (rewardTimer != null) {
                rewardTimer.dispatch(new RewardCountdownTimer.RewardResumeEvent());
            }
            if (viewTracker != null) {
                viewTracker.markReady();
            }
        }
        skipLayout.setOnClickListener(this::onSkipClick);
    }

    /**
     * Any failure is logged and playback stays unset. A failing setDataSource is logged
     * separately, and the listeners are still installed.
     */
    public final void setupVideoPlayer(AdInfo info) {
        try {
            MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
            TrackBackData trackBackData = info.trackBackData;
            String trackBack = trackBackData != null ? trackBackData.data : null;
            videoPlayer = new VideoPlayer(wrapper, trackBack, info.trackId, "RewardedAd");
            mediaPlayerWrapper = wrapper;
            Uri uri = Uri.parse(videoUrl);
            try {
                videoPlayer.setDataSource(this, uri);
            } catch (Exception e) {
                TapADLogger.e(e.getMessage(), e);
            }
            // When the remote switch is 1, looping lets the video fill the stretched incentive
            // time that onCreate computed.
            if (RemoteConfig.get("custom_playtime_switch", Integer.class, -1) == 1) {
                videoPlayer.player.enableLooping();
            }
            // When the switch is 1, completion is ignored. Otherwise the timer is marked
            // videoCompleted and completes only if totalMs minus remainingMs has reached
            // requiredMs and it is not finished. For example, 30000 - 12000 = 18000 meets a
            // requiredMs of 15000.
            videoPlayer.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (rewardTimer != null) {
                        if (((Integer) RemoteConfig.get("custom_playtime_switch", Integer.class, -1))
                                .intValue() == 1) {
                            return;
                        }
                        RewardCountdownTimer timer = rewardTimer;
                        timer.videoCompleted = true;
                        if (timer.totalMs - timer.remainingMs >= timer.requiredMs && !timer.finished) {
                            timer.complete();
                        }
                    }
                }
            });
            // Surface creation attaches the display to the wrapper's MediaPlayer, creating one if
            // needed. Surface destruction pauses playback, because the video cannot render without
            // it.
            videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    MediaPlayerWrapper playerWrapper = mediaPlayerWrapper;
                    if (playerWrapper != null) {
                        if (playerWrapper.mediaPlayer == null) {
                            try {
                                playerWrapper.mediaPlayer = new MediaPlayer();
                            } catch (Exception e) {
                                TapADLogger.e("SurfaceMediaPlayerWrapper: Failed to create MediaPlayer", e);
                            }
                        }
                        try {
                            playerWrapper.mediaPlayer.setDisplay(holder);
                        } catch (Exception e) {
                            TapADLogger.e("SurfaceMediaPlayerWrapper: Error setting display", e);
                            throw e;
                        }
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    try {
                        if (videoPlayer != null) {
                            videoPlayer.pause();
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
            videoPlayer.setListeners(new LandscapePreparedListener(this, info),
                    new com.tapsdk.tapad.internal.feed.views.FeedViewCallbacks(this, 3),
                    new ExposureSyncHelper(1, this));
        } catch (Exception e) {
            TapADLogger.e(e.getMessage(), e);
        }
    }

    /**
     * When the list is missing, soundState keeps its previous value. The icon is always set to
     * match the state.
     */
    public final void setupSoundButton(AdInfo info) {

        if (info.materialInfo.videoInfoList != null && info.materialInfo.videoInfoList.size() > 0) {
            if (info.materialInfo.videoInfoList.get(0).muted == 0) {

                soundState = 1;
            } else {

                soundState = 0;
            }
        }

        soundIcon.setImageResource((soundState == 1) ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
        soundIcon.setOnClickListener(this::onSoundClick);
    }

    /**
     * Sends one exposure event with fixed values for a full, one-second view, tagged with
     * landscape orientation, the render type and video material.
     */
    public final void reportVisibility() {
        if (rewardListener != null && !visibilityReported) {
            visibilityReported = true;
            ExposureEvent.Builder builder = new ExposureEvent.Builder();
            builder.visiblePercent = 100;
            builder.durationMs = 1000L;
            ExposureEvent.Builder filled = builder.put(0, "visibility_pixels")
                    .put("landscape", "orientation").put("standard_landscape", "render_type")
                    .put("video", "material_type");
            rewardListener.onExposure(new ExposureEvent(filled));
        }
    }

    /**
     * Restarts the timer, and the video when allowed, unless something still covers the ad. Each
     * dialog and fragment calls this when it goes away, so it re-checks every blocker itself.
     */
    public final void resumePlayback() {

        // Any open dialog, an open remind fragment or a requested close keeps everything paused.
        // The pause bubble is hidden so it does not sit over the dialog.
        if (closeRequested || dialogShowing.get() || complianceDialogShowing || rewardRemindFragment != null) {
            if (pauseBubble != null) {
                pauseBubble.setVisibility(View.GONE);
            }
            return;
        }

        // While a blocking overlay is shown and not dismissed, the video stays paused. The timer
        // gets a RewardSkipEvent instead of a resume.
        if (overlayController != null && overlayController.overlayManager != null
                && overlayController.overlayManager.lottieView != null
                && overlayController.overlayManager.lottieView.shown
                && !overlayController.overlayManager.lottieView.dismissed) {
            if (overlayController.overlayState != null && overlayController.overlayState.blocking) {

                if (canResume && rewardTimer != null) {
                    rewardTimer.dispatch(new RewardCountdownTimer.RewardSkipEvent());
                }
                return;
            }
        }

        // The video restarts only when playOnResume is set. The timer resumes whenever canResume
        // holds.
        if (playOnResume && canResume && videoPlayer != null && !videoPlayer.player.isPlaying()) {
            videoPlayer.start();
            if (viewTracker != null) {
                viewTracker.resume();
            }
        }
        if (canResume) {

            rewardTimer.dispatch(new RewardCountdownTimer.RewardResumeEvent());
        }
    }

    /**
     * Returns true when it asked the compliance manager to show the dialog, and false when a close
     * dialog is already open or none is needed. The dialog's show and dismiss callbacks pause and
     * resume playback and track complianceDialogShowing.
     */
    public final boolean showComplianceDialogIfNeeded() {
        if (dialogShowing.get() || !ComplianceDialogManager.Holder.INSTANCE.shouldShow(this, adInfo)) {
            return false;
        }
        ComplianceDialogManager manager = ComplianceDialogManager.Holder.INSTANCE;
        synchronized (manager) {
            manager.show(this, adInfo, new ComplianceDialogManager.Callback() {
                @Override
                public void onShow() {
                    Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                    activity.complianceDialogShowing = true;
                    activity.pausePlayback(true);
                }

                @Override
                public void onDismiss() {
                    Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                    activity.complianceDialogShowing = false;
                    activity.resumePlayback();
                }
            }, new LandscapeTrackerCallbacks(this, 1));
        }
        return true;
    }

    /**
     * Handles a click from the overlay. The banner's own ad and download task are handled first
     * and reported as an overlay interaction, then the activity's ad goes through the presenter.
     * The result of that second call is returned.
     */
    public final boolean handleOverlayClick() {
        if (!clickGuard.tryAcquire()) {
            return false;
        }
        if (!isFinishing() && !isDestroyed()) {
            NewRewardLandscapeBannerView banner = landscapeBanner;
            if (banner == null) {
                return false;
            }
            // Set before launching anything, so the onPause that a launched screen causes keeps
            // the reward timer counting.
            clickInProgress = true;
            AdActionHandler.handleClick(this, banner.adInfo, banner.downloadTask, 0, true, false, null);
            if (banner.rewardCallback != null) {
                ActivationEvent.Builder builder = new ActivationEvent.Builder(0);
                builder.source = "landscape_banner";
                builder.position = "overlay";
                builder.trigger = "interaction";
                banner.rewardCallback.onEvent(new ActivationEvent(builder));
            }
            TapBannerAd.BannerInteractionListener interactionListener = banner.bannerInteractionListener;
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
            if (banner.lifecycleHandler != null) {
                banner.lifecycleHandler.stop();
                banner.lifecycleHandler.reset();
            }
            return AdActionHandler.handleClick(this, adInfo, adPresenter, 0, true, false, null);
        }
        return false;
    }

    /**
     * Returns true when it creates the fragment now, or when one already exists or is visible. It
     * returns false when there is no popup, the activity is finishing, or an earlier remind has
     * already come and gone.
     */
    public final boolean showRewardRemind() {
        if (rewardPopup != null && !isFinishing()) {
            if (rewardRemindShown.compareAndSet(false, true)) {
                String iconUrl = getIconUrl(adInfo);
                ExtraParser extraInfo = parseExtra(adInfo);
                RewardRemindFragment fragment = new RewardRemindFragment();
                rewardRemindFragment = fragment;
                String trackId = adInfo.trackId;
                RemindContent.Builder builder = new RemindContent.Builder();
                AdInfo info = adInfo;
                MaterialInfo materialInfo = info.materialInfo;
                // The remind content copies the title, description, icon, trackback data, button
                // interaction type and a copy of the click monitor URLs. Missing parts become
                // empty strings, false or 0.
                builder.title = materialInfo == null ? "" : materialInfo.title;
                builder.description = materialInfo == null ? "" : materialInfo.description;
                builder.iconUrl = iconUrl;
                TrackBackData trackBackData = info.trackBackData;
                builder.trackBackData = trackBackData != null ? trackBackData.data : "";
                InteractionInfo btnInteractionInfo = info.btnInteractionInfo;
                builder.buttonInteraction = btnInteractionInfo != null && btnInteractionInfo.interactionType == 1;
                builder.extra(extraInfo);
                builder.interactionType = btnInteractionInfo == null ? 0 : btnInteractionInfo.interactionType;
                List<String> clickMonitorUrls = info.clickMonitorUrls;
                List<DynamicHeader> clickMonitorHeaders = info.getClickMonitorHeaderListWrapper();
                builder.clickMonitorUrls.clear();
                if (clickMonitorUrls != null) {
                    builder.clickMonitorUrls.addAll(clickMonitorUrls);
                }
                builder.clickMonitorHeaders = clickMonitorHeaders;
                RemindContent content = new RemindContent(builder);
                RewardPopupInfo popupInfo = rewardPopup;
                fragment.trackId = trackId;
                fragment.content = content;
                fragment.popupInfo = popupInfo;
                // Shortcut mode closes without delay. Otherwise negative delays become 0, so 3 s
                // gives 3000 ms and -2 s gives 0.
                fragment.closeDelayMs = fragment.isShortcutMode() ? 0L : Math.max(popupInfo.closeDelaySeconds, 0) * 1000L;
                rewardRemindFragment.callback = new RewardRemindFragment.Callback() {
                    @Override
                    public void onAccelerate() {
                        rewardTimer.finishNow();
                    }

                    @Override
                    public void onCountdown(int value) {
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        // Forwards the fragment's countdown value to the playback banner.
                        activity.landscapeBanner.onRemindProgress(activity, value);
                    }

                    @Override
                    public void onDismissed() {
                        rewardRemindVisible.set(false);
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        if (activity.rewardTimer != null && activity.rewardTimer.rewarded) {
                            if (activity.countDownText != null) {
                                activity.countDownText.setText("已获得奖励");
                            }
                        } else {
                            // When the reward is still pending, the tip counts as shown if the
                            // extra is enabled. The last whole-second countdown is written back
                            // when it is positive.
                            if (parseExtra(activity.adInfo).enabled) {
                                activity.tipShown = true;
                            }
                            int seconds = activity.remainingSeconds;
                            if (seconds > 0) {
                                activity.remainingSeconds = seconds;
                                activity.countDownText.setText(seconds + " 秒后可获得奖励");
                            }
                        }
                        if (activity.countDownFrame != null) {
                            activity.countDownFrame.setVisibility(activity.savedFrameVisibility);
                        }
                        if (activity.countDownText != null) {
                            activity.countDownText.setVisibility(activity.savedTimerVisibility);
                        }
                        if (activity.skipLayout != null) {
                            activity.skipLayout.setVisibility(activity.savedSkipVisibility);
                        }
                        activity.reminderActive = false;
                        // Clears pressed, selected and focus states on the restored controls, and
                        // hides both pause bubbles, so no leftover touch state shows after the
                        // popup.
                        if (activity.countDownFrame != null) {
                            activity.countDownFrame.setPressed(false);
                            activity.countDownFrame.setSelected(false);
                            activity.countDownFrame.clearFocus();
                        }
                        if (activity.countDownText != null) {
                            activity.countDownText.setPressed(false);
                            activity.countDownText.setSelected(false);
                            activity.countDownText.clearFocus();
                        }
                        if (activity.skipLayout != null) {
                            activity.skipLayout.setPressed(false);
                            activity.skipLayout.setSelected(false);
                            activity.skipLayout.clearFocus();
                        }
                        if (activity.soundIcon != null) {
                            activity.soundIcon.setPressed(false);
                            activity.soundIcon.setSelected(false);
                            activity.soundIcon.clearFocus();
                        }
                        if (activity.skipText != null) {
                            activity.skipText.setPressed(false);
                            activity.skipText.setSelected(false);
                            activity.skipText.clearFocus();
                        }
                        ControlPausedButtonFrameLayout pauseLayout = activity.pauseButtonLayout;
                        if (pauseLayout != null) {
                            if (pauseLayout.bubbleView != null) {
                                pauseLayout.bubbleView.setVisibility(View.GONE);
                                pauseLayout.bubbleView.invalidate();
                            }
                            pauseLayout.bubbleShown = false;
                            pauseLayout.setPressed(false);
                            pauseLayout.setSelected(false);
                        }
                        if (activity.pauseBubble != null) {
                            activity.pauseBubble.setVisibility(View.GONE);
                        }
                        activity.rewardRemindFragment = null;
                        activity.resumePlayback();
                    }

                    @Override
                    public void onCloseClicked() {
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        // After the reward the close button ends the ad. Before it, the close
                        // dialog asks the user first.
                        if (activity.rewardTimer.rewarded) {
                            activity.finish();
                            return;
                        }
                        activity.showCloseDialog();
                    }

                    @Override
                    public void onResumeTick() {
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        // In timer state 5 the countdown text is kept at the reward-earned text.
                        if (activity.rewardTimer.state == 5) {
                            ((TextView) activity.findViewById(R.id.rewardCountDownTimeTextView))
                                    .setText("已获得奖励");
                        }
                    }

                    @Override
                    public void onShortcutClick(int type) {
                        // Reports the shortcut click with a source label and two extras flags. The
                        // extras map is created only if the builder has none.
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        if (activity.rewardListener != null) {
                            ActivationEvent.Builder clickBuilder = new ActivationEvent.Builder(type);
                            clickBuilder.source = "shortcut_popup";
                            if (clickBuilder.extras == null) {
                                clickBuilder.extras = new HashMap<>();
                            }
                            clickBuilder.extras.put("shortcut_click", Boolean.TRUE);
                            if (clickBuilder.extras == null) {
                                clickBuilder.extras = new HashMap<>();
                            }
                            clickBuilder.extras.put("shortcut_click_source", "shortcut_popup");
                            activity.rewardListener.onClick(new ActivationEvent(clickBuilder));
                        }
                    }

                    @Override
                    public void onShown() {
                        // Saves and hides the countdown and skip controls, only the first time per
                        // showing, and always pauses both video and timer while the popup is up.
                        rewardRemindVisible.set(true);
                        Stub_Standard_Landscape_Activity activity = Stub_Standard_Landscape_Activity.this;
                        if (!activity.reminderActive) {
                            activity.reminderActive = true;
                            if (activity.countDownFrame != null) {
                                activity.savedFrameVisibility = activity.countDownFrame.getVisibility();
                                activity.countDownFrame.setVisibility(View.GONE);
                            }
                            if (activity.countDownText != null) {
                                activity.savedTimerVisibility = activity.countDownText.getVisibility();
                                activity.countDownText.setVisibility(View.GONE);
                            }
                            if (activity.skipLayout != null) {
                                activity.savedSkipVisibility = activity.skipLayout.getVisibility();
                                activity.skipLayout.setVisibility(View.GONE);
                            }
                            if (activity.countDownFrame != null) {
                                activity.countDownFrame.setPressed(false);
                                activity.countDownFrame.setSelected(false);
                                activity.countDownFrame.clearFocus();
                            }
                            if (activity.countDownText != null) {
                                activity.countDownText.setPressed(false);
                                activity.countDownText.setSelected(false);
                                activity.countDownText.clearFocus();
                            }
                            if (activity.skipLayout != null) {
                                activity.skipLayout.setPressed(false);
                                activity.skipLayout.setSelected(false);
                                activity.skipLayout.clearFocus();
                            }
                            if (activity.soundIcon != null) {
                                activity.soundIcon.setPressed(false);
                                activity.soundIcon.setSelected(false);
                                activity.soundIcon.clearFocus();
                            }
                            if (activity.skipText != null) {
                                activity.skipText.setPressed(false);
                                activity.skipText.setSelected(false);
                                activity.skipText.clearFocus();
                            }
                            ControlPausedButtonFrameLayout pauseLayout = activity.pauseButtonLayout;
                            if (pauseLayout != null) {
                                if (pauseLayout.bubbleView != null) {
                                    pauseLayout.bubbleView.setVisibility(View.GONE);
                                    pauseLayout.bubbleView.invalidate();
                                }
                                pauseLayout.bubbleShown = false;
                                pauseLayout.setPressed(false);
                                pauseLayout.setSelected(false);
                            }
                            if (activity.pauseBubble != null) {
                                activity.pauseBubble.setVisibility(View.GONE);
                            }
                        }
                        activity.pausePlayback(true);
                        if (activity.rewardTimer.state == 5) {
                            ((TextView) activity.findViewById(R.id.rewardCountDownTimeTextView))
                                    .setText("已获得奖励");
                        }
                    }
                };
                // Container id 0 adds the fragment without a view container.
                // commitAllowingStateLoss keeps the commit from throwing if state has already been
                // saved.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(0, rewardRemindFragment, "dirichlet_reward_remind");
                transaction.setReorderingAllowed(true);
                transaction.commitAllowingStateLoss();
                return true;
            }
            if (rewardRemindVisible.get() || rewardRemindFragment != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * After the reward it simply finishes. Otherwise it opens at most one dialog: CloseDialog when
     * a reward popup exists, else the permission dialog. dialogShowing is set before either one is
     * shown.
     */
    public final void showCloseDialog() {

        if (rewardTimer != null && rewardTimer.rewarded) {
            finish();
            return;
        }

        if (dialogShowing.get()) {
            return;
        }
        if (permissionDialog != null) {

            return;
        }

        dialogShowing.set(true);

        if (rewardPopup != null) {

            Dialog dialog = new CloseDialog(this);
            // Showing the dialog pauses video and timer. Dismissing it clears dialogShowing and
            // lets resumePlayback decide whether to continue.
            dialog.setOnShowListener(this::onCloseDialogShown);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing.set(false);
                    resumePlayback();
                }
            });

            // A transparent window background lets the dialog layout draw its own shape.
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            return;
        }

        pausePlayback(true);
        permissionDialog = PermissionDialog.newInstance(
                new LandscapeControlCallback(this), adInfo, false, "");
        try {
            permissionDialog.onDismissCallback = new LandscapeActivityCallbacks(this, 1);
            permissionDialog.show(getFragmentManager(), "AdPermissions");
        } catch (Exception ignored) {
            onPermissionDialogDismissed();
        }
    }

    /**
     * Clears the dialog state. Unless the listener has been transferred, it hides the pause
     * bubble, allows resuming again when playOnResume is set, and resumes playback.
     */
    private void onPermissionDialogDismissed() {

        permissionDialog = null;
        dialogShowing.set(false);

        if (!listenerTransferred) {

            if (pauseButtonLayout != null) {
                pauseButtonLayout.hideBubble(false);
            }

            if (playOnResume) {
                canResume = true;
            }

            resumePlayback();
        }
    }

    /**
     * Reports an activation-dialog click with type 0 through the normal interaction path, which
     * can also trigger acceleration.
     */
    private void onActivationDialogClick() {
        ActivationEvent.Builder builder = new ActivationEvent.Builder(0);
        builder.source = "activation_dialog";
        onInteractionEvent(new ActivationEvent(builder));
    }

    /**
     * The static bridges below let other classes reach this activity's private handlers.
     */
    public static void notifyPermissionDialogDismissed(Stub_Standard_Landscape_Activity activity) {
        activity.onPermissionDialogDismissed();
    }

    public static boolean notifyVideoError(Stub_Standard_Landscape_Activity activity, MediaPlayer player, int what,
                                           int extra) {
        return activity.onVideoError(player, what, extra);
    }

    public static void notifyVideoSizeChanged(Stub_Standard_Landscape_Activity activity, MediaPlayer player,
                                              int width, int height) {
        activity.onVideoSizeChanged(player, width, height);
    }

    public static void notifyActivationDialogClick(Stub_Standard_Landscape_Activity activity) {
        activity.onActivationDialogClick();
    }

    private void onPrivacyClick(View view) {
        AdOpener.open(this, adInfo.appInfo.privacyUrl, adInfo);
    }

    private void onPermissionClick(View view) {
        AdOpener.open(this, adInfo.appInfo.permissionUrl, adInfo);
    }

    private void onDescribeClick(View view) {
        AdOpener.open(this, adInfo.appInfo.descriptionUrl, adInfo);
    }

    /**
     * Toggles between full volume and mute on the live player, if any, and updates the icon to
     * match. The state flips even with no player.
     */
    private void onSoundClick(View view) {
        if (soundState == 0) {

            soundState = 1;
        } else {

            soundState = 0;
        }

        if (soundState == 1) {
            if (videoPlayer != null) {
                videoPlayer.setVolume(1.0f, 1.0f);
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.setVolume(0.0f, 0.0f);
            }
        }

        soundIcon.setImageResource((soundState == 1) ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
    }

    /**
     * State 2 opens the close dialog. State 3 completes the timer and blocks further resumes.
     * State 5 finishes. Any other state is ignored. Only states 2 and 3 report a skipped video.
     */
    private void onSkipClick(View view) {
        if (rewardTimer.state == 2) {
            showCloseDialog();
        } else if (rewardTimer.state == 3) {
            rewardTimer.complete();

            closeRequested = true;
        } else {
            if (rewardTimer.state == 5) {
                finish();
            }
            return;
        }
        if (rewardListener != null) {
            rewardListener.onSkippedVideo();
        }
    }

    private void onCloseDialogShown(DialogInterface dialog) {
        pausePlayback(true);
    }

    /**
     * Always forwards the click. A one-time acceleration then needs button interaction type 1 and
     * a visible remind fragment.
     */
    public final void onInteractionEvent(ActivationEvent event) {

        if (rewardListener != null) {
            rewardListener.onClick(event);
        }

        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1 &&
                rewardRemindFragment != null &&
                rewardRemindVisible.get() &&
                accelerateOnce.compareAndSet(false, true)) {
            // For example, shortcutSeconds 5 gives 5000 ms. With 12000 ms remaining, the timer is
            // cut to 5000 ms and restarted. With 4000 ms remaining, it finishes at once.
            long shortcutMs = adInfo.getRewardPopupObject().shortcutSeconds * 1000L;
            if (shortcutMs < rewardTimer.remainingMs) {

                rewardTimer.remainingMs = shortcutMs;
                if (rewardTimer.countDownTimer != null) {
                    rewardTimer.countDownTimer.cancel();
                    rewardTimer.countDownTimer = null;
                }
                if (rewardTimer.countDownTimer == null && rewardTimer.listener != null) {

                    // The immediate tick passes the full incentive time, say 15000 ms for 15 s.
                    // onTick then computes elapsed 0 and shows the full count without requesting
                    // another remind.
                    rewardTimer.listener.onTick(rewardTimer.adInfo.incentiveTime * 1000L);
                    rewardTimer.countDownTimer = new IncentiveCountDownTimer(rewardTimer, rewardTimer.remainingMs);
                    rewardTimer.countDownTimer.start();
                }
            } else {

                rewardTimer.finishNow();
            }

            // Dismisses the remind popup, shows the acceleration tip, and schedules an
            // AcceleratorTimerTask after one second. onDestroy cancels that timer.
            DialogFragment remindDialog = rewardRemindFragment;
            if (remindDialog != null) {
                remindDialog.dismissAllowingStateLoss();
            }

            findViewById(R.id.tapad_accelerate_tip).setVisibility(View.VISIBLE);

            acceleratorTimer = new Timer();
            acceleratorTimer.schedule(new AcceleratorTimerTask(this), 1000L);
        }
    }

    /**
     * Pauses the video only if it is playing. The timer is paused only when pauseVideo is true, so
     * false leaves the reward countdown running.
     */
    public final void pausePlayback(boolean pauseVideo) {
        if (videoPlayer != null && videoPlayer.player.isPlaying()) {
            videoPlayer.pause();
        }

        if (pauseVideo && rewardTimer != null) {
            rewardTimer.dispatch(new RewardCountdownTimer.RewardPauseEvent());
        }
    }

    /**
     * Returns false once the reward is earned. When the extra is enabled and no remind exists, it
     * re-arms the one-time flag so a new remind can appear.
     */
    public final boolean requestRewardRemind(String state) {
        if (rewardTimer != null && rewardTimer.rewarded) {

            return false;
        }

        if (parseExtra(adInfo).enabled
                && !rewardRemindVisible.get()
                && rewardRemindFragment == null) {
            tipShown = false;
            rewardRemindShown.set(false);
        }

        boolean shown = showRewardRemind();
        if (shown) {

            RewardRemindFragment remind = rewardRemindFragment;
            // In shortcut mode the requested state is stored as pending. If the fragment's content
            // view already exists, the state is applied at once and the pending flag is cleared.
            if (remind != null && remind.isShortcutMode()) {
                remind.pendingApply = true;
                remind.pendingState = state;
                if (remind.isShortcutMode() && remind.contentView != null) {

                    remind.pendingApply = false;
                    remind.applyState(remind.pendingState);
                }
            }
        }
        return shown;
    }

    /**
     * Prefers the extra's icon when the extra is enabled and the icon is non-empty, then the app
     * icon. It returns an empty string when neither exists or info is null.
     */
    public static String getIconUrl(AdInfo info) {
        ExtraParser extra = parseExtra(info);
        if (extra.enabled && !TextUtils.isEmpty(extra.iconUrl)) {
            return extra.iconUrl;
        }
        if (info != null && info.appInfo != null && info.appInfo.appIcon != null
                && !TextUtils.isEmpty(info.appInfo.appIcon.imageUrl)) {
            return info.appInfo.appIcon.imageUrl;
        }
        return "";
    }

    /**
     * A null ad gives ExtraParser.EMPTY, so callers never receive null from this method.
     */
    public static ExtraParser parseExtra(AdInfo info) {
        if (info == null) {
            return ExtraParser.EMPTY;
        }
        return ExtraParser.parse(info.extra);
    }

    /**
     * Inner dialog that reads the activity's popup, timer and ad fields. Popup style 2 or 3 picks
     * its own layout, and any other style, including a missing popup treated as 1, uses the
     * default layout.
     */
    public final class CloseDialog extends Dialog {
        public CloseDialog(Context context) {
            super(context);
            setupViews();
        }

        public final void setupViews() {
            int popupStyle = rewardPopup == null ? 1 : rewardPopup.style;
            // Offers the tip on the same terms as onCreate: reward pending, extra enabled and tip
            // not yet shown.
            boolean showExtraTip = rewardTimer == null || !rewardTimer.rewarded;
            showExtraTip = showExtraTip
                    && parseExtra(adInfo).enabled
                    && !tipShown;
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // Dims the activity behind by 0.4 and applies immersive fullscreen flags, so the
                // system bars stay hidden while the dialog is open.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.4f);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            if (popupStyle == 2) {
                setContentView(R.layout.tapad_reward_close_dialog_ylh_a);
            } else if (popupStyle == 3) {
                setContentView(R.layout.tapad_reward_close_dialog_ylh_b);
            } else {
                setContentView(R.layout.tapad_reward_close_dialog_csj);
                // For the default layout only, a portrait screen moves the dialog to the top
                // center. Errors reading the configuration leave it centered.
                if (window != null) {
                    try {
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
            if (showExtraTip) {
                ControlPanelHelper.applyTip(this, popupStyle);
            }
            // Close dismisses the dialog and then finishes the activity. Continue only dismisses,
            // and the dismiss listener then resumes playback.
            findViewById(R.id.tapad_reward_dialog_close).setOnClickListener(this::onCloseClick);
            findViewById(R.id.tapad_reward_dialog_continue).setOnClickListener(this::onContinueClick);
            ImageView icon = findViewById(R.id.tapad_reward_dialog_close_icon);
            if (icon != null) {
                // The app icon gets 16 dp rounded corners. A missing app icon loads an empty
                // string.
                int radius = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16,
                        icon.getResources().getDisplayMetrics()
                );
                Glide.with(icon)
                        .load(adInfo.appInfo != null && adInfo.appInfo.appIcon != null ? adInfo.appInfo.appIcon.imageUrl : "")
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                        .into(icon);
            }
        }

        private void onCloseClick(View view) {
            dismiss();
            Stub_Standard_Landscape_Activity.this.finish();
        }

        private void onContinueClick(View view) {
            dismiss();
        }
    }
}
