/*
 * Shows the end-of-reward banner for an ad and drives its action button, avatar progress and shake
 * hint from a download-state holder. The constructors inflate the layout and look up the child
 * views. bindAd then fills them from an AdInfo, takes or creates the AdInteractionState, and wires
 * the click listeners. updateButtonState maps the holder's integer state (1 to 4, or other) and
 * the install status to the button text, the frame visibility, the avatar progress and whether
 * shaking is allowed. Each click ends either in a presenter event or in openLandingPage, which
 * hands off to AdActionHandler and reports an ActivationEvent. release() and onDetachedFromWindow
 * undo the shake, avatar and presenter wiring.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.tapsdk.tapad.AdActionHandler;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdOpener;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.ApkChecker;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.AvatarCallback;
import com.tapsdk.tapad.BannerDownloadCallback;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.ShakeActionListener;
import com.tapsdk.tapad.SizeUtil;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class NewRewardCompleteBannerView extends BaseBannerView {

    public volatile boolean released = false;

    /**
     * Child views found by id in initViews, which every constructor calls, so they are set from
     * construction on.
     */
    public RelativeLayout bottomRelativeLayout;
    public NewRewardTagView tagView;
    public TextView interactionTextView;
    public FrameLayout interactionFrameLayout;
    public TextView interactionHintTextView;

    /**
     * Score row and its five stars are shown only when the ad has no highlight tags and a positive
     * score.
     */
    public LinearLayout scoreLinearLayout;
    public TextView realScoreTextView;
    public ImageView scoreStar1ImageView;
    public ImageView scoreStar2ImageView;
    public ImageView scoreStar3ImageView;
    public ImageView scoreStar4ImageView;
    public ImageView scoreStar5ImageView;

    /**
     * Links and app details below the title, filled in by bindAd from adInfo.appInfo.
     */
    public TextView privacyTextView;
    public TextView describeTextView;
    public TextView permissionTextView;
    public TextView privacyVersionTextView;
    public TextView supplierTextView;

    /**
     * Ad mark, made of a short text label and an optional image loaded with Glide.
     */
    public TextView adLogoTextView;
    public ImageView adLogoImageView;

    /**
     * Receives progress updates from several methods. release() sets it to null, after which the
     * null-checked updates are skipped.
     */
    public AvatarSurfaceView avatarSurfaceView;
    public RelativeLayout footerRelativeLayout;

    /**
     * Null until bindAd runs, and updateButtonState returns early while it is null.
     */
    public AdInfo adInfo;
    public Activity activity;
    /**
     * Supplies the download state (getState) and percent progress (getProgress) that drive the
     * button and the avatar.
     */
    public AdInteractionState downloadPresenter;

    // true when the presenter was created by this view and must be detached on release
    public boolean ownsDownloadPresenter = false;
    /**
     * Written by updateButtonState and read by onVisibilityChanged to decide whether to restart
     * shaking when the view becomes visible again.
     */
    public boolean shakeEnabled = false;
    /**
     * Created lazily on the first bindAd and reused by later binds, then passed to startShake as
     * the button's shake icon.
     */
    public Drawable shakeDrawable;

    /**
     * Forwards to the avatar, reordering the arguments to (visibility, progress, interacting, 0).
     * It does nothing once release() has cleared the avatar.
     */
    public final void updateAvatar(float progress, int visibility, boolean interacting) {
        if (avatarSurfaceView != null) {
            avatarSurfaceView.onProgressUpdate(visibility, progress, interacting, 0);
        }
    }

    /**
     * Each constructor runs initViews right after super, so callers can use the child views
     * immediately.
     */
    public NewRewardCompleteBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public NewRewardCompleteBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public NewRewardCompleteBannerView(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    public AdInteractionState getDownloadPresenter() {
        return downloadPresenter;
    }

    /**
     * 初始化控件
     */
    public final void initViews(AttributeSet attrs) {

        // With this view passed as root, inflate attaches the layout under this view and returns
        // it, so the lookups below search the inflated children.
        final View rootView = inflate(getContext(), R.layout.tapad_view_new_reward_banner_complete, this);
        interactionTextView = rootView.findViewById(R.id.newBottomSquareBannerInteractionTextView);
        interactionHintTextView = rootView.findViewById(R.id.newBottomSquareBannerInteractionHintTextView);
        scoreLinearLayout = rootView.findViewById(R.id.bottomSquareBannerScoreLinearLayout);
        realScoreTextView = rootView.findViewById(R.id.bottomSquareBannerRealScoreTextView);
        privacyTextView = rootView.findViewById(R.id.privacyTextView);
        describeTextView = rootView.findViewById(R.id.describeTextView);
        permissionTextView = rootView.findViewById(R.id.permissionTextView);
        privacyVersionTextView = rootView.findViewById(R.id.privacyVersionTextView);
        supplierTextView = rootView.findViewById(R.id.supplierTextView);

        adLogoTextView = rootView.findViewById(R.id.bottomSquareBannerAdLogoTextView);
        adLogoImageView = rootView.findViewById(R.id.bottomSquareBannerAdLogoImageView);

        bottomRelativeLayout = rootView.findViewById(R.id.bottomSquareBannerRelativeLayout);
        tagView = rootView.findViewById(R.id.bottomSquareBannerTagView);
        avatarSurfaceView = rootView.findViewById(R.id.portraitCompleteBannerDynamicAvatarSurfaceView);

        scoreStar1ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar1ImageView);
        scoreStar2ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar2ImageView);
        scoreStar3ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar3ImageView);
        scoreStar4ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar4ImageView);
        scoreStar5ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar5ImageView);

        interactionFrameLayout = rootView.findViewById(R.id.newBottomSquareBannerInteractionFrameLayout);
        footerRelativeLayout = rootView.findViewById(R.id.bannerFooterRelativeLayout);
    }

    /**
     * 绑定广告
     */
    public final void bindAd(Activity activity, final AdInfo adInfo, AdInteractionState downloadPresenter, RewardCallback rewardCallback) {

        // The footer is shown only for button interaction type 1, the download flow that
        // updateButtonState handles. A null btnInteractionInfo hides it.
        if (adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.interactionType) {
            footerRelativeLayout.setVisibility(VISIBLE);
        } else {
            footerRelativeLayout.setVisibility(GONE);
        }

        // Set before any click listener exists, so openLandingPage can report activations from the
        // first click.
        setRewardCallback(rewardCallback);

        // bound must be true before updateButtonState runs below, or canShake stays false.
        this.bound = true;
        this.adInfo = adInfo;
        this.activity = activity;

        // The listener is built from the presenter argument as passed, before the field below is
        // assigned, so it can receive null when the view creates its own presenter.
        initShake(activity, adInfo, true, new ShakeActionListener(this, adInfo, downloadPresenter, activity));

        // The drawable is built only once. Its bounds are a 20dp square and it is tinted white.
        if (shakeDrawable == null) {
            shakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_new_shake);
            shakeDrawable.setBounds(0, 0, DensityUtil.dpToPx(20.0F), DensityUtil.dpToPx(20.0F));
            shakeDrawable.setTint(Color.WHITE);
        }

        // A presenter created here is owned by this view, and ownsDownloadPresenter marks it so
        // release() detaches it. A presenter passed in by the caller is left to the caller.
        if (downloadPresenter == null) {
            this.downloadPresenter = new AdInteractionState(activity,
                    new BannerDownloadCallback(this, adInfo), null, AdType.RewardedAd);

            this.ownsDownloadPresenter = true;
        } else {
            this.downloadPresenter = downloadPresenter;
            this.ownsDownloadPresenter = false;
        }

        // Title and description come straight from the material info, so materialInfo must be
        // non-null.
        TextView titleTextView = findViewById(R.id.bottomSquareBannerTitleTextView);
        titleTextView.setText(adInfo.materialInfo.title);

        TextView descriptionTextView = findViewById(R.id.bottomSquareBannerDescriptionTextView);
        descriptionTextView.setText(adInfo.materialInfo.description);

        // Called after adInfo, bound and downloadPresenter are assigned, since it reads all three.
        updateButtonState();

        // The click handlers read the field assigned above, so a presenter created here guards
        // them too.
        interactionTextView.setOnClickListener(
                v -> onButtonClick(this, adInfo, this.downloadPresenter, activity, v));
        // The bottom area gets a click listener only when the button interaction counts as
        // interactive. Otherwise it has no listener from this method.
        if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo)) {
            bottomRelativeLayout.setOnClickListener(
                    v -> onInteractionClick(this, adInfo, this.downloadPresenter, activity, v));
        }

        // Highlight tags take the place of the score row, drawn with size 10 and left gravity.
        if (adInfo.highlightTags != null && adInfo.highlightTags.size() > 0) {
            scoreLinearLayout.setVisibility(View.GONE);
            tagView.setVisibility(View.VISIBLE);
            tagView.setTags(adInfo.highlightTags, 10, Gravity.LEFT,
                    0, -1);
        } else {
            tagView.setVisibility(View.GONE);

            // A score of 0 or less hides the row, although the text and stars are still filled in
            // below.
            scoreLinearLayout.setVisibility(this.adInfo.appInfo.score > 0 ? View.VISIBLE : View.GONE);
            try {
                // The pattern "#.0" always prints one decimal and drops a zero integer part: 8.6
                // gives "8.6", 9 gives "9.0" and 0.5 gives ".5". A format failure is swallowed,
                // leaving the previous text.
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String realScore = decimalFormat.format(this.adInfo.appInfo.score);
                realScoreTextView.setText(realScore);
            } catch (Exception e) {
            }
            List<ImageView> stars = Arrays.asList(scoreStar1ImageView, scoreStar2ImageView, scoreStar3ImageView,
                    scoreStar4ImageView, scoreStar5ImageView);

            // The score is halved and rounded up to a star count. For example 7.3 becomes 3.65 and
            // then 4 filled stars, and 0 gives none. Counts above 5 just fill all five, because
            // the loop stops at 5.
            int realStarCount = (int) Math.ceil(this.adInfo.appInfo.score / 2.0F);
            for (int i = 0; i < 5; i++) {
                stars.get(i).setImageResource(i < realStarCount ? R.drawable.tapad_star_filled : R.drawable.tapad_star_nofilled);
            }
        }

        // Each link is shown only when its URL is non-empty. The listener is set either way, but a
        // GONE view takes no clicks.
        describeTextView.setVisibility(TextUtils.isEmpty(this.adInfo.appInfo.descriptionUrl) ? GONE : VISIBLE);
        describeTextView.setOnClickListener(v -> openDescribePage(activity, adInfo, v));

        privacyTextView.setVisibility(TextUtils.isEmpty(this.adInfo.appInfo.privacyUrl) ? GONE : VISIBLE);
        privacyTextView.setOnClickListener(v -> openPrivacyPage(activity, adInfo, v));

        permissionTextView.setVisibility(TextUtils.isEmpty(this.adInfo.appInfo.permissionUrl) ? GONE : VISIBLE);
        permissionTextView.setOnClickListener(v -> openPermissionPage(activity, adInfo, v));

        // The version is inserted into a resource format string. An empty or null name sets empty
        // text, which clears a value left from an earlier bind.
        String versionTitle = adInfo.appInfo.versionName;
        if (versionTitle != null && versionTitle.length() > 0) {
            versionTitle = String.format(getResources().getString(R.string.tapad_ad_version_title),
                    adInfo.appInfo.versionName);
            privacyVersionTextView.setText(versionTitle);
        } else {
            privacyVersionTextView.setText("");
        }

        // Same rule for the developer name: a missing name clears the text instead of keeping a
        // stale one.
        String supplier = adInfo.appInfo.developerName;
        if (supplier != null && supplier.length() > 0) {
            supplierTextView.setText(adInfo.appInfo.developerName);
        } else {
            supplierTextView.setText("");
        }

        // The logo image shows only for showType 1. Any other value hides it, even if an image URL
        // is loaded below.
        if (adInfo.logoInfo.showType != 1) {
            adLogoImageView.setVisibility(GONE);
        } else {
            adLogoImageView.setVisibility(VISIBLE);
        }

        // The default label is the resource string. A custom logoTitle replaces it only when it
        // has 1 to 4 characters, so a 5-character title falls back to the default.
        String logoText = getResources().getString(R.string.tapad_str_ads);
        if (adInfo.logoInfo.logoTitle != null && adInfo.logoInfo.logoTitle.length() > 0) {
            if (adInfo.logoInfo.logoTitle.length() < 5) {
                logoText = adInfo.logoInfo.logoTitle;
            }
        }


        // Glide is started only when an image URL exists. Otherwise the image view keeps its
        // current content.
        ImageInfo imageInfo = adInfo.logoInfo.logoImage;
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl)) {
            Glide.with(adLogoImageView.getContext())
                    .load(adInfo.logoInfo.logoImage.imageUrl)
                    .into(adLogoImageView);
        }

        adLogoTextView.setText(logoText);
        // The avatar is bound last, and its clicks go to handleClick, which may start or collapse
        // the download instead of opening the landing page.
        avatarSurfaceView.bind(activity, adInfo, new AvatarCallback(this), true);
        avatarSurfaceView.setOnClickListener(v -> onViewClick(this, activity, v));
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && shakeEnabled) {
            startShake(interactionTextView, shakeDrawable, adInfo);
        } else if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }

        try {
            if (downloadPresenter != null) {
                downloadPresenter.dispatch(new DetachEvent());
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * This does nothing until bindAd has set adInfo. Without btnInteractionInfo the button is a
     * plain "open" button. For interaction type 1, downloadPresenter must be non-null.
     */
    public final void updateButtonState() {
        if (this.adInfo == null) {
            return;
        }

        InteractionInfo interactionInfo = this.adInfo.btnInteractionInfo;
        // Shaking needs both an interaction type that supports shake and a completed bind. The
        // state branches below can still turn it off.
        boolean shakeSupported = InteractionChecker.isShakeEnabled(interactionInfo);
        boolean canShake = bound && shakeSupported;

        String buttonText = "";
        // Interaction type 1 is the download flow. Every other type, including a missing info,
        // falls to the plain button branch.
        if (interactionInfo != null && interactionInfo.interactionType == 1) {
            int downloadState = downloadPresenter.getState();
            // State 2 hides the button frame and shows the avatar at the current progress. The
            // button text stays empty, so no shake hint is built.
            if (downloadState == 2) {
                interactionFrameLayout.setVisibility(View.INVISIBLE);
                if (avatarSurfaceView != null && downloadPresenter != null) {
                    // Percent progress is turned into a fraction, so 45 becomes 0.45.
                    float progress = downloadPresenter.getProgress() / 100.0F;
                    avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, false, 0);
                }
                canShake = false;
            } else {
                // An app that is already installed shows "open" in every state except 2, and the
                // avatar is hidden.
                if (AppInstallChecker.isInstalled(getContext(), this.adInfo.appInfo.packageName)) {
                    buttonText = getContext().getString(R.string.tapad_banner_new_open);
                    interactionTextView.setText(buttonText);
                    interactionFrameLayout.setVisibility(View.VISIBLE);
                    if (avatarSurfaceView != null) {
                        avatarSurfaceView.onProgressUpdate(View.GONE, -1, false, 0);
                    }
                } else {
                    // In state 4 the button offers install, and the avatar is shown as full (1f)
                    // but hidden (View.GONE).
                    if (downloadState == 4) {
                        buttonText = getContext().getString(R.string.tapad_banner_install);
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        if (avatarSurfaceView != null) {
                            avatarSurfaceView.onProgressUpdate(View.GONE, 1f, false, 0);
                        }
                    } else if (downloadState == 1) {
                        if (ApkChecker.isApkDownloaded(getContext(), this.adInfo)) {
                            buttonText = getContext().getString(R.string.tapad_banner_install);
                            if (avatarSurfaceView != null) {
                                avatarSurfaceView.onProgressUpdate(View.GONE, 1f, false, 0);
                            }
                        } else {
                            if (!SizeUtil.hasSize(this.adInfo.appInfo.appSize)) {
                                buttonText = getContext().getString(R.string.tapad_banner_download);
                            } else {
                                // The size goes in through getString's format arguments, and the
                                // result is passed through String.format once more.
                                buttonText = String.format(
                                        getContext().getString(R.string.tapad_banner_download_with_size,
                                                this.adInfo.appInfo.appSize)
                                );
                            }
                            if (avatarSurfaceView != null) {
                                avatarSurfaceView.onProgressUpdate(View.GONE, 0f, false, 0);
                            }
                        }
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                    } else if (downloadState == 3) {
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        if (!SizeUtil.hasSize(this.adInfo.appInfo.appSize)) {
                            buttonText = getContext().getString(R.string.tapad_banner_continue_download);
                        } else {
                            buttonText = String.format(
                                    getContext().getString(R.string.tapad_banner_continue_download_with_size,
                                            this.adInfo.appInfo.appSize)
                            );
                        }
                        if (avatarSurfaceView != null && downloadPresenter != null) {
                            float progress = downloadPresenter.getProgress() / 100.0F;
                            avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, true, 0);
                        }
                    } else {
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        if (!SizeUtil.hasSize(this.adInfo.appInfo.appSize)) {
                            buttonText = getContext().getString(R.string.tapad_banner_continue_download);
                        } else {
                            buttonText = String.format(
                                    getContext().getString(R.string.tapad_banner_continue_download_with_size,
                                            this.adInfo.appInfo.appSize)
                            );
                        }
                        if (avatarSurfaceView != null) {
                            avatarSurfaceView.onProgressUpdate(View.GONE, -1, false, 0);
                        }
                    }

                    interactionTextView.setText(buttonText);
                }

                interactionTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // For buttons outside the download flow, the label is btnName, or the "open" string
            // when btnName is null or empty.
            String name = this.adInfo.btnName;
            if (name != null && name.length() > 0) {
                interactionTextView.setText(this.adInfo.btnName);
                buttonText = this.adInfo.btnName;
            } else {
                interactionTextView.setText(R.string.tapad_banner_new_open);
                buttonText = getContext().getString(R.string.tapad_banner_new_open);
            }
        }

        // Stored for onVisibilityChanged. When shaking is not allowed, any running detector is
        // stopped and released right away.
        shakeEnabled = canShake;
        if (!canShake && shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }
        // The hint puts a fixed Chinese "shake" prefix before the button label, so a label "打开"
        // gives "摇一摇，打开". An empty label gives no hint and the hint view is GONE.
        String shakeText = "";
        if (canShake && buttonText != null && buttonText.length() > 0) {
            shakeText = "摇一摇，" + buttonText;
        }

        if (interactionHintTextView != null) {
            if (shakeText != null && shakeText.length() > 0) {
                interactionHintTextView.setVisibility(View.VISIBLE);
                interactionHintTextView.setText(shakeText);
            } else {
                interactionHintTextView.setVisibility(View.GONE);
            }
        }

        // In state 2 the hint was just set to GONE, because the label is empty. Here it becomes
        // INVISIBLE instead, keeping its space in the layout while the frame is hidden.
        if (shakeSupported && this.adInfo.btnInteractionInfo.interactionType == 1 &&
                downloadPresenter.getState() == 2) {
            if (interactionHintTextView != null) {
                interactionHintTextView.setVisibility(View.INVISIBLE);
            }
        }

        if (canShake) {
            startShake(interactionTextView, shakeDrawable, this.adInfo);
        }
    }

    /**
     * Each link helper opens one appInfo URL through AdOpener, passing the ad along. The clicked
     * view is not used.
     */
    public static void openDescribePage(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.descriptionUrl, adInfo);
    }

    public static void openPermissionPage(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.permissionUrl, adInfo);
    }

    public static void openPrivacyPage(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.privacyUrl, adInfo);
    }

    /**
     * Ignored when no activity is bound, or when a type-1 ad is in state 2. Otherwise it opens the
     * landing page with the action type given.
     */
    @Override
    public final void handleBannerClick(int actionType) {
        if (activity != null) {
            if (adInfo != null && adInfo.btnInteractionInfo != null
                    && 1 == adInfo.btnInteractionInfo.interactionType) {
                if (downloadPresenter != null
                        && downloadPresenter.getState() == 2) {
                    return;
                }
            }

            openLandingPage(activity, actionType);
        }
    }

    /**
     * Frees the avatar and clears the field so later null-checked updates skip it. The presenter
     * gets a DetachEvent only when bindAd created it.
     */
    public final void release() {
        if (avatarSurfaceView != null) {
            avatarSurfaceView.releaseResources();
            avatarSurfaceView = null;
        }
        if (ownsDownloadPresenter && downloadPresenter != null) {
            downloadPresenter.dispatch(new DetachEvent());
        }
    }

    /**
     * Static entry points used by the lambdas in bindAd, which forward to the private handlers on
     * the given view.
     */
    public static void onInteractionClick(NewRewardCompleteBannerView bannerView, AdInfo adInfo, AdInteractionState presenter, Activity activity, View view) {
        bannerView.handleInteractionClick(adInfo, presenter, activity, view);
    }

    public static void onButtonClick(NewRewardCompleteBannerView bannerView, AdInfo adInfo, AdInteractionState presenter, Activity activity, View view) {
        bannerView.handleButtonClick(adInfo, presenter, activity, view);
    }

    public static void onViewClick(NewRewardCompleteBannerView bannerView, Activity activity, View view) {
        bannerView.handleClick(activity, view);
    }

    /**
     * Clicks on the bottom area report action type 1, and button clicks report action type 0.
     * Both are ignored in state 2 of a type-1 ad.
     */
    private void handleInteractionClick(AdInfo adInfo, AdInteractionState presenter, Activity activity, View view) {
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
        if (interactionInfo != null && interactionInfo.interactionType == 1
                && presenter != null && presenter.getState() == 2) {
            return;
        }

        this.openLandingPage(activity, 1);
    }

    private void handleButtonClick(AdInfo adInfo, AdInteractionState presenter, Activity activity, View view) {
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
        // The same state-2 guard as the bottom-area handler. A null presenter does not block the
        // click, and the landing page opens with action type 0.
        if (interactionInfo != null && interactionInfo.interactionType == 1
                && presenter != null && presenter.getState() == 2) {
            return;
        }

        this.openLandingPage(activity, 0);
    }

    /**
     * An avatar click in state 2 sends StartAction and refreshes the button, and in state 3 it
     * sends CollapseAction. Neither opens the landing page. Every other case falls through to
     * action type 0.
     */
    private void handleClick(Activity activity, View view) {
        // State 2 and state 3 read this.downloadPresenter, not a presenter argument, so the field
        // set by bindAd decides.
        AdInfo currentAdInfo = this.adInfo;
        if (currentAdInfo != null) {
            InteractionInfo interactionInfo = currentAdInfo.btnInteractionInfo;
            if (interactionInfo != null && interactionInfo.interactionType == 1 && this.downloadPresenter != null) {
                int state = downloadPresenter.getState();
                if (state == 2) {
                    // A state-2 click sends the start event, shows the avatar as interacting, and
                    // then reruns updateButtonState so the button and hint follow the new state.
                    downloadPresenter.dispatch(new AdInteractionState.DownloadStartEvent());
                    float progress = this.downloadPresenter.getProgress() / 100.0F;
                    this.avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, true, 0);
                    this.updateButtonState();
                    return;
                }

                if (state == 3) {
                    // A state-3 click sends the collapse event and shows the avatar at the same
                    // progress with interacting false, without refreshing the button.
                    downloadPresenter.dispatch(new AdInteractionState.CollapseAction());
                    float progress = this.downloadPresenter.getProgress() / 100.0F;
                    this.avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, false, 0);
                    return;
                }
            }
        }

        this.openLandingPage(activity, 0);
    }

    /**
     * Passes the bound ad and presenter to AdActionHandler with the action type (0 for the button
     * or avatar, 1 for the bottom area). It then reports an ActivationEvent with source
     * "complete_banner" when a reward callback is set.
     */
    public final void openLandingPage(final Activity activity, final int actionType) {
        AdActionHandler.handleClick(activity, adInfo, downloadPresenter,
                actionType, true, false, null);
        if (rewardCallback != null) {
            ActivationEvent.Builder builder =
                    new ActivationEvent.Builder(actionType);
            builder.source = "complete_banner";
            rewardCallback.onEvent(new ActivationEvent(builder));
        }
    }
}
