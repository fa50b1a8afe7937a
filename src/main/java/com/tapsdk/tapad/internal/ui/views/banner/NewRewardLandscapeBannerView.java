/*
 * Shows an ad's app banner inside a landscape reward screen. It inflates a horizontal or vertical
 * layout, fills it from an AdInfo in bindAd, and keeps the call-to-action button, its shake hint
 * and the avatar progress ring in step with an AdInteractionState download task. bindAd must run
 * first. It stores the ad, task, activity and reward callback that refreshButton, the click
 * handlers and the lifecycle overrides read, and it attaches a DownloadStateListener to the task.
 * Click paths either move the task to another state or end in reportAdClick. That method flags the
 * host activity, hands the click to AdActionHandler, fires the reward callback and listener, and
 * stops shake detection.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.AdActionHandler;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdOpener;
import com.tapsdk.tapad.ApkChecker;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.AvatarClickListener;
import com.tapsdk.tapad.BannerClickListener;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.DownloadStateListener;
import com.tapsdk.tapad.ExtraParser;
import com.tapsdk.tapad.IconSpan;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.RewardPopupInfo;
import com.tapsdk.tapad.SizeUtil;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class NewRewardLandscapeBannerView extends BaseBannerView {

    public volatile boolean isDestroyed = false;
    public TapBannerAd.BannerInteractionListener bannerInteractionListener;
    public DownloadStateListener downloadStateListener;
    /**
     * The download task set by bindAd, which may be null. Its integer state chooses the button
     * label and the ring mode in refreshButton and in handleInteractionButtonClick, and only
     * interaction type 1 consults it there.
     */
    public AdInteractionState downloadTask;

    public TextView interactionTextView;
    public TextView interactionHintTextView;
    public FrameLayout bottomPlaceHolderLayout;
    public LinearLayout scoreLayout;
    public TextView realScoreTextView;
    public ImageView scoreStar1ImageView;
    public ImageView scoreStar2ImageView;
    public ImageView scoreStar3ImageView;
    public ImageView scoreStar4ImageView;
    public ImageView scoreStar5ImageView;
    public TextView adLogoTextView;
    public ImageView adLogoImageView;
    public LinearLayout adsMasterLayout;
    public NewRewardTagView tagView;
    public RelativeLayout footerLayout;
    public FrameLayout interactionFrameLayout;
    public TextView privacyTextView;
    public TextView permissionTextView;
    public TextView describeTextView;
    public TextView supplierTextView;
    public TextView privacyVersionTextView;
    public AvatarSurfaceView avatarSurfaceView;
    public Drawable shakeDrawable;
    public AdInfo adInfo;
    public Activity activity;
    /**
     * The plain button label, with no shake-icon placeholder. refreshButton rewrites it, builds
     * the shake hint from it, and getInteractionText returns it. It stays empty until the first
     * refresh that sets a label.
     */
    public String interactionText = "";

    /**
     * 0 selects the horizontal layout and any other value the vertical one. The same choice passes
     * 1 (horizontal) or 0 (other) as the last argument of every avatarSurfaceView.onProgressUpdate
     * call.
     */
    public int uiStyle = UI_STYLE_HORIZONTAL;
    public static final int UI_STYLE_HORIZONTAL = 0;

    public NewRewardLandscapeBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public NewRewardLandscapeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public NewRewardLandscapeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Called from every constructor. The style attribute must be read before inflating, because
     * the layout resource depends on it. Without attributes, uiStyle keeps its field value of 0,
     * which is horizontal.
     */
    public final void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.tapad_NewRewardLandscapeBannerView);
            try {
                // Read the UI style attribute, vertical by default
                uiStyle = typedArray.getInt(R.styleable.tapad_NewRewardLandscapeBannerView_tapad_landscape_ui_style, 1);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle();
            }
        }

        int layoutId = uiStyle == UI_STYLE_HORIZONTAL ? R.layout.tapad_view_new_reward_banner_landscape_material_horizontal : R.layout.tapad_view_new_reward_banner_landscape_material_vertical;

        // Inflating with this view as root attaches the layout's children directly to this banner.
        // A lookup for an id that the chosen layout lacks returns null, which is why later code
        // null-checks the footer, placeholder and legal-link views before using them.
        View view = View.inflate(getContext(), layoutId, this);
        interactionTextView = view.findViewById(R.id.landscapeInteractionTextView);
        interactionHintTextView = view.findViewById(R.id.newLandscapeSquareBannerInteractionHintTextView);
        scoreLayout = view.findViewById(R.id.landscapeScoreLinearLayout);
        realScoreTextView = view.findViewById(R.id.landscapeRealScoreTextView);
        adLogoTextView = view.findViewById(R.id.landscapeBannerAdLogoTextView);
        adLogoImageView = view.findViewById(R.id.landscapeBannerAdLogoImageView);
        adsMasterLayout = view.findViewById(R.id.landscapeAdsMasterLinearLayout);
        LinearLayout adLogoLayout = view.findViewById(R.id.landscapeBannerAdLogoLinearLayout);
        tagView = view.findViewById(R.id.tagView);
        avatarSurfaceView = view.findViewById(R.id.landscapeDynamicAvatarSurfaceView);
        scoreStar1ImageView = view.findViewById(R.id.scoreStar1ImageView);
        scoreStar2ImageView = view.findViewById(R.id.scoreStar2ImageView);
        scoreStar3ImageView = view.findViewById(R.id.scoreStar3ImageView);
        scoreStar4ImageView = view.findViewById(R.id.scoreStar4ImageView);
        scoreStar5ImageView = view.findViewById(R.id.scoreStar5ImageView);
        footerLayout = view.findViewById(R.id.bannerFooterRelativeLayout);
        interactionFrameLayout = view.findViewById(R.id.landscapeInteractionFrameLayout);
        privacyTextView = view.findViewById(R.id.privacyTextView);
        permissionTextView = view.findViewById(R.id.permissionTextView);
        describeTextView = view.findViewById(R.id.describeTextView);
        privacyVersionTextView = view.findViewById(R.id.privacyVersionTextView);
        supplierTextView = view.findViewById(R.id.supplierTextView);
        bottomPlaceHolderLayout = view.findViewById(R.id.bottomPlaceHolderFrameLayout);
    }

    /*******************************************************************************
     *                                                                             *
     *                            Click Handler Methods                            *
     *                                                                             *
     ******************************************************************************/

    private void handleClick(Activity activity, View view) {
        // Only in landing mode, where bindAd also turns off interactive, can a stub host activity
        // veto the click. If its showRewardRemind returns true, no click is reported. Any other
        // host, or landing mode off, always reports with type 0.
        boolean shouldStopPropagation = false;
        if (adInfo != null && ExtraParser.parse(adInfo.extra).enabled) {
            if (activity instanceof Stub_Standard_Portrait_Activity) {
                shouldStopPropagation = ((Stub_Standard_Portrait_Activity) activity).showRewardRemind();
            } else if (activity instanceof Stub_Standard_Landscape_Activity) {
                shouldStopPropagation = ((Stub_Standard_Landscape_Activity) activity).showRewardRemind();
            }
        }
        if (!shouldStopPropagation) {
            reportAdClick(activity, 0);
        }
    }

    /**
     * Uses its parameters, not the fields. A download-type button (interaction type 1) whose task
     * is in state 2 swallows the click. Every other combination, including a null task or null
     * button info, reports the click with type 1.
     */
    private void handleRewardAction(AdInfo adInfo, AdInteractionState downloadTask, Activity activity, View view) {
        // Check if the interaction is enabled and meets the required conditions
        if (adInfo.btnInteractionInfo != null &&
                adInfo.btnInteractionInfo.interactionType == 1) {
            if (downloadTask != null &&
                    downloadTask.getState() == 2) {
                return;
            }
        }

        // Report the ad click event
        reportAdClick(activity, 1);
    }



    /**
     * For a download-type button with a task, states 2 and 3 are handled locally and never
     * reported as a click. Any other state, or a missing ad, button info or task, falls through to
     * reportAdClick with type 0.
     */
    private void handleInteractionButtonClick(Activity activity, View view) {
        if (adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1 && downloadTask != null) {
            int downloadState = downloadTask.getState();
            if (downloadState == 2) {
                // State 2 dispatches a DownloadStartEvent. The ring is redrawn with interacting
                // set to true, and refreshButton rereads the state the dispatch left behind.
                downloadTask.dispatch(new AdInteractionState.DownloadStartEvent());
                // Task progress is a percentage and the ring takes a fraction, so a progress of 45
                // becomes 0.45.
                float progress= downloadTask.getProgress() / 100f;
                if(uiStyle==UI_STYLE_HORIZONTAL){
                    avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, true, 1);
                }else {
                    avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, true, 0);
                }
                refreshButton();
                return;
            } else if (downloadState == 3) {
                // State 3 dispatches a CollapseAction and redraws the ring with interacting set to
                // false. Unlike the state-2 branch, the button label is not refreshed here.
                downloadTask.dispatch(new AdInteractionState.CollapseAction());
                float progress= downloadTask.getProgress() / 100f;
                if(uiStyle==UI_STYLE_HORIZONTAL){
                    avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, false, 1);
                }else {
                    avatarSurfaceView.onProgressUpdate(View.VISIBLE, progress, false, 0);
                }
                return;
            }
        }
        reportAdClick(activity, 0);
    }

    /**
     * Runs for every reported click: from the handlers above, from onLandscapeClick, and with
     * interactionType 0, 1 or whatever code the caller passes. The host activity is flagged before
     * the shared AdActionHandler runs.
     */
    public final void reportAdClick(Activity activity, int interactionType) {

        if (activity instanceof Stub_Standard_Landscape_Activity) {
            ((Stub_Standard_Landscape_Activity) activity).clickInProgress = true; // 设置 clickInProgress 为 true
        } else if (activity instanceof Stub_Standard_Portrait_Activity) {
            ((Stub_Standard_Portrait_Activity) activity).skipPending = true; // 设置 skipPending 为 true
        }

        AdActionHandler.handleClick(activity, this.adInfo, this.downloadTask, interactionType, true,
                false, null);
        if (rewardCallback != null) {
            // The reward callback receives an activation event that carries the same interaction
            // type, tagged with the source landscape_banner.
            ActivationEvent.Builder builder = new ActivationEvent.Builder(interactionType);
            builder.source = "landscape_banner";
            rewardCallback.onEvent(new ActivationEvent(builder));
        }
        if (bannerInteractionListener != null) {
            bannerInteractionListener.onAdClick();
        }
        // Shake detection is stopped and released after every reported click, so no further shake
        // reaches the detector once a click has gone through.
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }
    }

    /*******************************************************************************
     *                                                                             *
     *                       Static Click Handler Methods                          *
     *                                                                             *
     ******************************************************************************/

    public static void openPermissionPage(Activity activity, AdInfo adInfo,View view) {
        // Opens one of the app's URLs through AdOpener. adInfo and its appInfo must be non-null,
        // and the view argument is not used.
        AdOpener.open(activity, adInfo.appInfo.permissionUrl, adInfo);
    }

    public static void openPrivacyPage(Activity activity, AdInfo adInfo,View view) {
        AdOpener.open(activity, adInfo.appInfo.privacyUrl, adInfo);
    }

    public static void openDescribePage(Activity activity, AdInfo adInfo,View view) {
        AdOpener.open(activity, adInfo.appInfo.descriptionUrl, adInfo);
    }

    /**
     * The three static entry points let code holding only a banner reference reach the private
     * instance handlers, without any logic of their own.
     */
    public static void handleRewardClick(NewRewardLandscapeBannerView bannerView,
                                          AdInfo adInfo, AdInteractionState downloadTask, Activity activity, View view) {
        bannerView.handleRewardAction(adInfo, downloadTask, activity, view);
    }

    public static void handleInteractionClick(NewRewardLandscapeBannerView bannerView, Activity activity, View view) {
        bannerView.handleInteractionButtonClick(activity, view);
    }

    public static void handleButtonClick(NewRewardLandscapeBannerView bannerView, Activity activity, View view) {
        bannerView.handleClick(activity, view);
    }


    /*******************************************************************************
     *                                                                             *
     *                            Public Methods                                   *
     *                                                                             *
     ******************************************************************************/

    public final void refreshButton() {
        // Does nothing until bindAd has supplied an ad with button info and a non-null task. It
        // sets the button label, the visibility of the button frame, the avatar ring, the shake
        // icon and detector, and the hint line.
        if (adInfo != null && adInfo.btnInteractionInfo != null && downloadTask != null) {
            boolean hintShown = false;
            // Shake starts off only when bindAd left the banner interactive (not landing mode) and
            // the button info enables shake. State 2 below can still turn it off.
            boolean needsShake = interactive && InteractionChecker.isShakeEnabled(adInfo.btnInteractionInfo);
            Drawable drawable = shakeDrawable;
            // Any interaction type other than 1 ignores the task entirely. It uses the ad's button
            // name when that is non-empty, and otherwise the default open string.
            if (adInfo.btnInteractionInfo.interactionType != 1) {
                if (adInfo.btnName != null && adInfo.btnName.length() > 0) {
                    interactionTextView.setText(adInfo.btnName);
                    interactionText = adInfo.btnName;
                } else {
                    interactionTextView.setText(R.string.tapad_banner_new_open);
                    interactionText = getContext().getString(R.string.tapad_banner_new_open);
                }
            } else {
                int downloadState = downloadTask.getState();
                // An installed package always shows "open", whatever the download state, and the
                // avatar's progress ring is hidden.
                if (AppInstallChecker.isInstalled(getContext(), adInfo.appInfo.packageName)) {
                    interactionText = getContext().getString(R.string.tapad_banner_new_open);
                    interactionTextView.setText(interactionText);
                    interactionFrameLayout.setVisibility(View.VISIBLE);
                    interactionTextView.setVisibility(View.VISIBLE);
                    if(avatarSurfaceView!=null) {
                        if (uiStyle == UI_STYLE_HORIZONTAL) {
                            avatarSurfaceView.onProgressUpdate(View.GONE, -1, false, 1);
                        } else {
                            avatarSurfaceView.onProgressUpdate(View.GONE, -1, false, 0);
                        }
                    }
                } else {
                    int progress = downloadTask.getProgress();
                    // States 1 and 5 are download-and-continue states: state 1 picks the download
                    // wording and state 5 the continue wording.
                    if (downloadState == 1
                            || downloadState == 5) {
                        String btnText;
                        // In state 1, an APK that ApkChecker reports as already downloaded shows
                        // the install label instead of a download label.
                        if (downloadState == 1
                                && ApkChecker.isApkDownloaded(getContext(), adInfo)) {
                            interactionTextView.setText(R.string.tapad_banner_new_install);
                            btnText = getContext().getString(R.string.tapad_banner_new_install);
                        } else {
                            int buttonResTemplate;
                            // The size is shown only when fileSize is positive and SizeUtil
                            // accepts appSize. For example, state 5 with a valid appSize formats
                            // the continue-with-size template using that size, and a fileSize of 0
                            // falls back to the plain continue label.
                            if (adInfo.appInfo.fileSize <= 0) {
                                interactionTextView.setText(downloadState == 1
                                        ? R.string.tapad_banner_download
                                        : R.string.tapad_banner_continue_download);
                            } else if (!SizeUtil.hasSize(adInfo.appInfo.appSize)) {
                                interactionTextView.setText(downloadState == 1
                                        ? R.string.tapad_banner_download
                                        : R.string.tapad_banner_continue_download);
                            } else {
                                buttonResTemplate = downloadState == 1
                                        ? R.string.tapad_banner_download_with_size
                                        : R.string.tapad_banner_continue_download_with_size;

                                String buttonText = String.format(
                                        getContext().getString(buttonResTemplate),
                                        adInfo.appInfo.appSize);
                                interactionTextView.setText(buttonText);
                            }
                            // interactionText always gets the sizeless label, even when the button
                            // shows a size, so the shake hint and getInteractionText never carry
                            // the size.
                            btnText = getContext().getString(
                                    downloadState == 1
                                            ? R.string.tapad_banner_download
                                            : R.string.tapad_banner_continue_download);
                        }
                        interactionText = btnText;
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                    } else if (downloadState == 2) {
                        // In state 2 the button frame and text are hidden. The ring alone shows
                        // progress, for example 60 becomes 0.6 with interacting set to false, and
                        // shake is forced off for this refresh.
                        interactionFrameLayout.setVisibility(View.GONE);
                        interactionTextView.setVisibility(View.GONE);
                        if(avatarSurfaceView!=null) {
                            if (uiStyle == UI_STYLE_HORIZONTAL) {
                                avatarSurfaceView.onProgressUpdate(View.VISIBLE, (float) progress / 100, false, 1);
                            } else {
                                avatarSurfaceView.onProgressUpdate(View.VISIBLE, (float) progress / 100, false, 0);
                            }
                        }
                        needsShake = false;
                    } else if (downloadState == 3) {
                        // State 3 shows the continue label and keeps the ring visible with
                        // interacting set to true.
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                        interactionTextView.setText(R.string.tapad_banner_continue_download);
                        interactionText = getContext().getString(R.string.tapad_banner_continue_download);
                        if (avatarSurfaceView != null) {
                            if (uiStyle == UI_STYLE_HORIZONTAL) {
                                avatarSurfaceView.onProgressUpdate(View.VISIBLE, (float) progress / 100, true, 1);
                            } else {
                                avatarSurfaceView.onProgressUpdate(View.VISIBLE, (float) progress / 100, true, 0);
                            }
                        }
                    } else {
                        // Any other state value, neither 1, 2, 3 nor 5, falls back to the install
                        // label.
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                        interactionTextView.setText(R.string.tapad_banner_new_install);
                        interactionText = getContext().getString(R.string.tapad_banner_new_install);
                    }
                }
            }
            String hintText = "";
            if (needsShake) {
                // The shake drawable loaded in bindAd becomes an inline icon, with a 4dp value
                // passed to IconSpan.
                IconSpan iconSpan = new IconSpan(drawable, DensityUtil.dpToPx(4.0F));
                // A one-character placeholder is prepended and covered by the icon span over index
                // 0 to 1. A label of Open becomes $Open, and the $ is drawn as the shake icon.
                SpannableString text = new SpannableString("$" + interactionTextView.getText().toString());
                text.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The hint is the shake prefix followed by the plain label. It is built only when
                // shake is enabled and a non-empty label exists. Otherwise the hint line is
                // hidden, along with the bottom placeholder in the horizontal layout.
                if (adInfo != null && InteractionChecker.isShakeEnabled(adInfo.btnInteractionInfo) &&
                        interactionText != null && interactionText.length() > 0) {
                    hintText = "摇一摇，" + interactionText;
                }
                if (interactionHintTextView != null) {
                    if (hintText != null && hintText.length() > 0) {
                        interactionHintTextView.setVisibility(View.VISIBLE);
                        interactionHintTextView.setText(hintText);
                        hintShown = true;
                    } else {
                        interactionHintTextView.setVisibility(View.GONE);
                        if(uiStyle == UI_STYLE_HORIZONTAL) {
                            if(bottomPlaceHolderLayout != null) {
                                bottomPlaceHolderLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The icon text is applied after the hint is built, because the hint reads
                // interactionText and not the spanned button text.
                interactionTextView.setText(text);
                startShake(interactionTextView, drawable, adInfo);
            } else {
                // Without shake, any running detector is stopped and released so a shake no longer
                // reaches it.
                if (shakeDetector != null) {
                    shakeDetector.stop();
                    shakeDetector.release();
                }
            }
            // When no shake hint was shown, a download-type button hides the hint line, and the
            // placeholder too in the horizontal style. Any other type shows the fixed hint text
            // instead.
            if (!hintShown) {
                if (adInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                    interactionHintTextView.setText("");
                    interactionHintTextView.setVisibility(View.GONE);
                    if(uiStyle == UI_STYLE_HORIZONTAL) {
                        if(bottomPlaceHolderLayout != null) {
                            bottomPlaceHolderLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    interactionHintTextView.setText("跳转后，广告继续计时");
                }
            }

        }
    }


    /**
     * Returns the label without the icon placeholder, or an empty string if no refresh has set one
     * yet.
     */
    public String getInteractionText() {
        return interactionText;
    }


    /**
     * Passes progress straight to the ring without scaling. Callers must supply a fraction, as the
     * other call sites do after dividing the percentage by 100.
     */
    public final void setAvatarProgress(float progress, int visibility, boolean interacting) {
        if (avatarSurfaceView != null) {
            avatarSurfaceView.onProgressUpdate(visibility, progress, interacting, uiStyle == UI_STYLE_HORIZONTAL ? 1 : 0);
        }
    }

    /*******************************************************************************
     *                                                                             *
     *                        Ad Binding and Listeners                            *
     *                                                                             *
     ******************************************************************************/
    public final void bindAd(Activity activity, AdInfo adInfo,
                       AdInteractionState downloadTask, RewardCallback rewardCallback) {
        // Must run before refreshButton can do anything. The fields it sets here (adInfo,
        // activity, interactive, rewardCallback, shakeDrawable, downloadTask) are all read by
        // refreshButton and the click handlers.
        boolean isLandingMode;
        this.rewardCallback = rewardCallback;
        // Landing mode comes from the ad's extra data. Being its negation, interactive stays false
        // in landing mode, which disables shake in refreshButton and the master and avatar click
        // listeners below.
        isLandingMode = ExtraParser.parse(adInfo.extra).enabled;
        interactive = !isLandingMode;
        this.adInfo = adInfo;
        this.activity = activity;
        //加载弹窗类型
        RewardPopupInfo popupInfo = adInfo.getRewardPopupObject();
        // A reward popup object restyles only the horizontal layout: an all-round background,
        // darker title and lighter description colours, and no button shadow.
        if(uiStyle == UI_STYLE_HORIZONTAL&&popupInfo!=null) {
            // 背景
            View v = findViewById(R.id.landscapeAdsRelativeLayout);
            v.setBackgroundResource(R.drawable.tapad_reward_component_template_bg_all_radius);

            // 标题
            TextView title = findViewById(R.id.landscapeTitleTextView);
            title.setTextColor(0xFF333333);

            // 描述
            TextView desc = findViewById(R.id.landscapeDescriptionTextView);
            desc.setTextColor(0xFF999999);

            // 阴影
            View shadow = findViewById(R.id.interactionShadowOuterView);
            shadow.setVisibility(View.GONE);

            // 按钮
            View btn = findViewById(R.id.landscapeInteractionTextView);
            // Popup style 3 gives a green button and style 2 a second variant. Any other value,
            // including 0 or 1, gets the red background.
            if(popupInfo.style==3){
                btn.setBackgroundResource(R.drawable.tapad_button_green_bg);
            }else if(popupInfo.style==2){
                btn.setBackgroundResource(R.drawable.tapad_button_2_bg);
            }else{
                btn.setBackgroundResource(R.drawable.tapad_button_red_bg);
            }
        }
        bindAdClickListener(activity, adInfo, interactive,
                new BannerClickListener(this, activity));

        // The footer with the legal links appears only for interaction type 1. Missing button info
        // hides it.
        if(adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.interactionType){
            if(footerLayout!=null) footerLayout.setVisibility(VISIBLE);
        } else {
            if(footerLayout!=null) footerLayout.setVisibility(GONE);
        }

        // The shake icon must be loaded before refreshButton runs below, since refreshButton reads
        // shakeDrawable. It is sized to a 20dp square and tinted opaque white.
        shakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_new_shake);
        shakeDrawable.setBounds(0, 0, DensityUtil.dpToPx(20.0F), DensityUtil.dpToPx(20.0F));
        shakeDrawable.setTint(0xFFFFFFFF);

        this.downloadTask = downloadTask;
        // Every bind clears the interaction listener, so a listener has to be set again after each
        // bind.
        this.bannerInteractionListener = null;

        //标题
        TextView titleTextView = findViewById(R.id.landscapeTitleTextView);
        titleTextView.setText(adInfo.materialInfo.title);
        //正文
        TextView descriptionTextView = findViewById(R.id.landscapeDescriptionTextView);
        descriptionTextView.setText(adInfo.materialInfo.description);


        //图标
        avatarSurfaceView.bind(activity, adInfo, new AvatarClickListener(this), true);

        // The master layout's click is reset first. Rebinding into landing mode, or with
        // non-interactive button info, therefore leaves no click handler from a previous ad.
        adsMasterLayout.setOnClickListener(null);
        adsMasterLayout.setClickable(false);
        if (!isLandingMode && InteractionChecker.isInteractive(adInfo.btnInteractionInfo)) {
            adsMasterLayout.setOnClickListener(new RewardClickListener(this, adInfo, downloadTask, activity, 2));
            adsMasterLayout.setClickable(true);
        }

        //按钮
        refreshButton();
        // The text button always routes through a ViewClickListener with code 0, whatever the
        // mode. The avatar further down uses code 1 and only outside landing mode.
        interactionTextView.setOnClickListener(new ViewClickListener(this, activity, 0));
        // This hint text replaces whatever refreshButton just wrote. It holds until refreshButton
        // runs again, for example when the window becomes visible.
        if (!isLandingMode && InteractionChecker.isShakeEnabled(adInfo.btnInteractionInfo)) {
            interactionHintTextView.setText("摇一摇立即");
        } else {
            if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                interactionHintTextView.setText("");
                interactionHintTextView.setVisibility(View.GONE);
                if(uiStyle == UI_STYLE_HORIZONTAL) {
                    if (bottomPlaceHolderLayout != null) {
                        bottomPlaceHolderLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                interactionHintTextView.setText("跳转后，广告继续计时");
            }

        }

        // Highlight tags take priority over the score: when both are present, only the tags are
        // shown.
        boolean showTags = false;

        if (adInfo.highlightTags != null && adInfo.highlightTags.size()>0) {
            showTags = true;
        }

        // 评分
        if (!showTags && adInfo.appInfo.score > 0) {
            scoreLayout.setVisibility(VISIBLE);
            tagView.setVisibility(View.GONE);
            try {
                // The pattern always keeps one decimal place, so a score of 8 shows as 8.0. Any
                // formatting exception leaves the previous text in place.
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                realScoreTextView.setText(decimalFormat.format(adInfo.appInfo.score));
            } catch (Exception ignore) {
            }
            List<ImageView> scoreStars = Arrays.asList(scoreStar1ImageView, scoreStar2ImageView, scoreStar3ImageView, scoreStar4ImageView, scoreStar5ImageView);
            // Stars are the score halved and rounded up. A score of 7 gives 3.5, which becomes 4
            // filled stars and 1 empty; a score of 9 gives 4.5, which becomes 5 filled.
            int starNum = (int)Math.ceil( (adInfo.appInfo.score/ 2f));
            for(int i=0;i<5;i++){
                if(i<starNum){
                    scoreStars.get(i).setImageResource(R.drawable.tapad_star_filled);
                }else{
                    scoreStars.get(i).setImageResource(R.drawable.tapad_star_nofilled);
                }
            }
        } else if(showTags) {
            scoreLayout.setVisibility(GONE);
            tagView.setVisibility(View.VISIBLE);
            // Tags are laid out within a width of 320dp minus two 32dp margins, which is 256dp in
            // pixels.
            tagView.setTags(adInfo.highlightTags, 10, Gravity.CENTER_VERTICAL | Gravity.LEFT, DensityUtil.dpToPx(320.0F) - DensityUtil.dpToPx(32.0F) * 2,
                    -1);
        } else {
            scoreLayout.setVisibility(GONE);
        }

        //广告标签
        adLogoImageView.setVisibility(adInfo.logoInfo.showType == 1 ? View.VISIBLE : View.GONE);
        // A logo title replaces the default ad label only when it is 1 to 4 characters long. A
        // title of 5 or more characters keeps the default string.
        String adText = getResources().getString(R.string.tapad_str_ads);
        if (adInfo.logoInfo.logoTitle != null && adInfo.logoInfo.logoTitle.length() > 0 && adInfo.logoInfo.logoTitle.length() < 5) {
            adText = adInfo.logoInfo.logoTitle;
        }
        ImageInfo imageInfo = adInfo.logoInfo.logoImage;
        // Glide loads the logo image only when a non-empty URL is present. Otherwise the image
        // view keeps whatever it last showed.
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl)) {
            Glide.with(adLogoImageView).
                    load(imageInfo.imageUrl).
                    into(adLogoImageView);

        }
        adLogoTextView.setText(adText);

        // In landing mode the avatar is made non-clickable. Otherwise its clicks go through a
        // ViewClickListener with code 1.
        if (isLandingMode) {
            avatarSurfaceView.setOnClickListener(null);
            avatarSurfaceView.setClickable(false);
        } else {
            avatarSurfaceView.setOnClickListener(new ViewClickListener(this, activity, 1));
            avatarSurfaceView.setClickable(true);
        }

        // Only one DownloadStateListener is created per view, so rebinding cannot stack duplicate
        // listeners on the task; a rebind with another task adds it there too.
        if (downloadTask != null) {
            if (downloadStateListener == null) {
                downloadStateListener = new DownloadStateListener(this);
            }
            if (!downloadTask.listeners.contains(downloadStateListener)) {
                downloadTask.listeners.add(downloadStateListener);
            }
        }

        //权限
        if (describeTextView != null) {
            // Each legal link is shown only when its URL is non-empty. Each gets an
            // ActionClickListener with its own action code: 9 for description, 10 for privacy and
            // 11 for permissions.
            describeTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.descriptionUrl) ? View.GONE : View.VISIBLE);
            describeTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 9));
        }
        if (privacyTextView != null) {
            privacyTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.privacyUrl) ? View.GONE : View.VISIBLE);
            privacyTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 10));
        }
        if (permissionTextView != null) {
            permissionTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.permissionUrl) ? View.GONE : View.VISIBLE);
            permissionTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 11));
        }

        // 供应商
        if (supplierTextView != null) {
            // The supplier line is cleared when there is no developer name, so text from a
            // previous bind does not remain.
            if (adInfo.appInfo.developerName != null && adInfo.appInfo.developerName.length() > 0) {
                supplierTextView.setText(adInfo.appInfo.developerName);
            } else {
                supplierTextView.setText("");
            }
        }

        // 版本号
        if (privacyVersionTextView != null) {
            // The version line uses the version template only when versionName is non-empty, and
            // is blank otherwise.
            String privacyText = "";
            if (adInfo.appInfo.versionName != null && adInfo.appInfo.versionName.length() > 0) {
                privacyText = String.format(getResources().getString(R.string.tapad_ad_version_title), adInfo.appInfo.versionName);
            }
            privacyVersionTextView.setText(privacyText);
        }

    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Before bindAd there is nothing to refresh or stop. Becoming visible refreshes the button
        // and may restart shake, and any other visibility stops and releases the detector.
        if (adInfo == null) {
            return;
        }
        if (visibility == VISIBLE) {
            refreshButton();
        } else if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }
    }

    @Override
    public final void onLandscapeClick(int actionType) {
        // A landscape click before bindAd has set activity is ignored. After that it is reported
        // with the action type the caller supplies.
        if(activity!=null)
            reportAdClick(activity,actionType);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The task receives a DetachEvent on every detach. The shake detector is then shut down,
        // and any exception from stopping or releasing it is swallowed so that detaching still
        // completes.
        if (downloadTask != null) {
            downloadTask.dispatch(new DetachEvent());
        }
        if (shakeDetector != null) {
            try {
                shakeDetector.stop();
                shakeDetector.release();
            } catch (Exception ignore) {
            }
        }
    }


}
