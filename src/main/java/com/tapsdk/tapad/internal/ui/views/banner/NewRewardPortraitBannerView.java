/*
 * Renders a reward-ad banner card in one of two inflated layouts and keeps its action button, hint
 * line and avatar progress display in step with the ad's interaction state. bindAd must run first:
 * it stores the ad, host activity and controller, wires the click listeners, fills title, rating
 * or tags, legal links and ad logo, then calls refreshButtonState. refreshButtonState reads the
 * controller state and install status to pick the button text and visibility, and either shows the
 * shake hint or stops the shake detector. Clicks reach the private handlers through the static
 * on…Click bridges and mostly end in openAdPage, which flags the stub host activity, hands the
 * action to AdActionHandler, reports an activation and stops shaking. Detaching from the window or
 * losing window visibility also stops the shake detector.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.AdActionHandler;
import com.tapsdk.tapad.AdClickListener;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdOpener;
import com.tapsdk.tapad.ApkChecker;
import com.tapsdk.tapad.AvatarLoadListener;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.DetachEvent;
import com.tapsdk.tapad.DownloadStateListener2;
import com.tapsdk.tapad.ExtraParser;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.RewardPopupInfo;
import com.tapsdk.tapad.SizeUtil;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;


import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Extends BaseBannerView, whose shakeDetector, shakeEnabled, activationListener, initShake,
 * setShakeHint and setRewardCallback are used here; child views are cached in initViews and ad
 * state is set in bindAd.
 */
public class NewRewardPortraitBannerView extends BaseBannerView {

    /**
     * Value of the tapad_ui_style attribute that selects the vertical layout; any other value
     * inflates the horizontal layout and makes avatar progress use style 1 instead of 0.
     */
    public static final int UI_STYLE_VERTICAL = 0;// 垂直排列
    // 跳转提示文本
    public TextView interactionHintTextView;
    // 按钮/交互热区
    public FrameLayout interactionFrameLayout;
    // 底部交互区域布局
    public RelativeLayout footerLayout;

    // 头像
    public AvatarSurfaceView avatarView;
    /**
     * Holds the numeric score and the five stars; hidden when highlight tags are present or the
     * score is not positive.
     */
    public LinearLayout scoreLayout;
    /**
     * Shows the score through DecimalFormat "#.0", so 8.46 becomes "8.5" and a score below 1 has
     * no leading zero, e.g. 0.5 gives ".5".
     */
    public TextView realScoreTextView;
    /**
     * The five stars are filled left to right by bindAd, ceil(score / 2) of them.
     */
    public ImageView scoreStar1;
    public ImageView scoreStar2;
    public ImageView scoreStar3;
    public ImageView scoreStar4;
    public ImageView scoreStar5;
    /**
     * Shown only when appInfo.functionUrl is non-empty; its click listener carries action value
     * 12.
     */
    public TextView describeTextView;

    /**
     * Shown only when appInfo.privacyUrl is non-empty; its click listener carries action value 13.
     */
    public TextView privacyTextView;
    /**
     * Shown only when appInfo.permissionUrl is non-empty; its click listener carries action value
     * 14.
     */
    public TextView permissionTextView;
    /**
     * Shows the version name through the tapad_ad_version_title format string, or empty text when
     * there is no version name.
     */
    public TextView privacyVersionTextView;
    /**
     * Shows appInfo.supplier, or empty text when it is null or empty.
     */
    public TextView supplierTextView;
    // 广告角标
    public RelativeLayout adsLayout;
    /**
     * Shows logoInfo.text only when it has 1 to 4 characters; a 5-character text falls back to the
     * tapad_str_ads string.
     */
    public TextView adLogoTextView;
    /**
     * Visible only when logoInfo.type is 1; Glide loads the logo image URL into it whenever one is
     * given.
     */
    public ImageView adLogoImageView;
    /**
     * Hidden together with the logo text and image when adType is "NativeFeedAd".
     */
    public LinearLayout adLogoLayout;

    // 标签
    public NewRewardTagView tagView;


    /**
     * Reloaded on every bindAd, sized to a 20 dp square and tinted white, then handed to
     * setShakeHint along with the button.
     */
    public Drawable shakeDrawable;

    // 按钮文本
    public TextView interactionTextView;
    public DownloadStateListener2 downloadStateListener;
    /**
     * Set by bindAd; while null, refreshButtonState and onWindowVisibilityChanged do nothing.
     */
    public AdInfo adInfo;
    /**
     * Set by bindAd; onClickAction drops clicks until it is set.
     */
    public Activity hostActivity;
    public volatile boolean isBound = false;
    public TapBannerAd.BannerInteractionListener interactionListener;
    /**
     * May be null; bindAd stores whatever it is given, and the click and detach handlers check it
     * before use.
     */
    public AdInteractionState downloadController;
    /**
     * Read from the tapad_ui_style attribute in initViews, default 0; it picks the layout, so it
     * only matters before inflation.
     */
    public int uiStyle = 0;
    /**
     * Plain button label without any shake prefix; the shake tip is built from it and
     * getInteractionText returns it. With a valid size text the button shows the sized string
     * while this keeps the unsized label. Empty until the first refresh.
     */
    public String interactionText = "";
    /**
     * Compared with "NativeFeedAd" to hide the ad logo and to pass AdType.NativeFeedAd to
     * AdActionHandler; set through setType.
     */
    public String adType;

    /**
     * Each constructor passes its arguments to BaseBannerView and then inflates and caches the
     * children through initViews.
     */
    public NewRewardPortraitBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public NewRewardPortraitBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public NewRewardPortraitBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    /**
     * Reads only the style attribute and the inflated views, so all ad-specific content is left to
     * bindAd.
     */
    public final void initViews(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.tapad_NewRewardPortraitBannerView);
            // The TypedArray is recycled in finally, so it is returned even if reading the
            // attribute throws.
            try {
                uiStyle = ta.getInt(R.styleable.tapad_NewRewardPortraitBannerView_tapad_ui_style, 0);
            } finally {
                ta.recycle();
            }
        }
        // Inflating with this as root attaches the layout's views to this view and returns this
        // view, so the lookups below search its children.
        View view = View.inflate(getContext(), uiStyle == UI_STYLE_VERTICAL ? R.layout.tapad_view_new_reward_banner_portrait_material_vertical : R.layout.tapad_view_new_reward_banner_portrait_material_horizontal, this);
        interactionTextView = view.findViewById(R.id.newPortraitInteractionTextView);
        interactionHintTextView = view.findViewById(R.id.newPortraitInteractionHintTextView);

        scoreLayout = view.findViewById(R.id.portraitScoreLinearLayout);
        realScoreTextView = view.findViewById(R.id.portraitRealScoreTextView);
        scoreStar1 = view.findViewById(R.id.scoreStar1ImageView);
        scoreStar2 = view.findViewById(R.id.scoreStar2ImageView);
        scoreStar3 = view.findViewById(R.id.scoreStar3ImageView);
        scoreStar4 = view.findViewById(R.id.scoreStar4ImageView);
        scoreStar5 = view.findViewById(R.id.scoreStar5ImageView);
        // Same result as view.findViewById, since the inflated root is this view.
        describeTextView = findViewById(R.id.describeTextView);

        privacyTextView = view.findViewById(R.id.privacyTextView);
        permissionTextView = view.findViewById(R.id.permissionTextView);
        privacyVersionTextView = view.findViewById(R.id.privacyVersionTextView);
        supplierTextView = view.findViewById(R.id.supplierTextView);
        adLogoTextView = view.findViewById(R.id.portraitBannerAdLogoTextView);
        adLogoImageView = view.findViewById(R.id.portraitBannerAdLogoImageView);
        adsLayout = view.findViewById(R.id.portraitAdsRelativeLayout);
        adLogoLayout = view.findViewById(R.id.portraitBannerAdLogoLinearLayout);
        tagView = view.findViewById(R.id.tagView);
        // Same hiding as at the end of bindAd; it only takes effect if adType already equals
        // "NativeFeedAd" when this runs.
        if (TextUtils.equals(adType, "NativeFeedAd")) {
            adLogoTextView.setVisibility(View.GONE);
            adLogoImageView.setVisibility(View.GONE);
            adLogoLayout.setVisibility(View.GONE);
        }

        // Shows the avatar and, for download buttons, the download progress through
        // onProgressUpdate.
        avatarView = view.findViewById(R.id.portraitDynamicAvatarSurfaceView);

        // Hidden together with the button text while the controller is in state 2.
        interactionFrameLayout = view.findViewById(R.id.newPortraitInteractionFrameLayout);
        footerLayout = view.findViewById(R.id.bannerFooterRelativeLayout);
    }

    /**
     * Forwards to openAdPage only after bindAd has stored the host activity; before that the click
     * is dropped.
     */
    @Override
    public final void onClickAction(int actionType) {
        if (hostActivity != null) {
            openAdPage(hostActivity, actionType);
        }
    }

    /**
     * Returns the unprefixed label last chosen by refreshButtonState.
     */
    public String getInteractionText() {
        return interactionText;
    }

    /**
     * Sends a DetachEvent to the controller, then stops and releases the shake detector;
     * exceptions from the detector are swallowed so detaching always completes.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadController != null) {
            downloadController.handleEvent(new DetachEvent());
        }
        if (this.shakeDetector != null) {
            try {
                TapADLogger.e("TapAdShakeDetector onDetachedFromWindow destroy");
                this.shakeDetector.stop();
                this.shakeDetector.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Becoming visible re-syncs the button with the controller's current state; any other
     * visibility stops and releases the shake detector. Both are skipped until an ad is bound.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (adInfo != null) {
            if (visibility == View.VISIBLE) {
                refreshButtonState();
            } else {
                if (shakeDetector != null) {
                    shakeDetector.stop();
                    shakeDetector.release();
                }
            }
        }
    }

    /**
     * Must be called before bindAd for the logo hiding to apply to that bind; openAdPage reads it
     * again at click time.
     */
    public void setType(String type) {
        adType = type;
    }

    /**
     * Expects adInfo with non-null materialInfo and appInfo, and logoInfo unless the type is
     * "NativeFeedAd"; only btnInteractionInfo, highlightTags and downloadController are checked
     * for null.
     */
    public final void bindAd(Activity activity, AdInfo adInfo, AdInteractionState downloadController, RewardCallback callback) {
        // The footer bar is shown only when btnInteractionInfo has type 1.
        boolean showReminderBar = adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.type;
        if (showReminderBar) {
            footerLayout.setVisibility(VISIBLE);
        } else {
            footerLayout.setVisibility(GONE);
        }

        RewardPopupInfo rewardPopupInfo = adInfo.getRewardPopupObject();
        // The restyle applies only in the vertical layout when the ad carries reward popup info;
        // the button background then depends on uiType being 3, 2 or anything else.
        if (uiStyle == UI_STYLE_VERTICAL && rewardPopupInfo != null) {//升级竖版UI
            //修改背景，修改字体颜色，去除阴影图层
            findViewById(R.id.portraitAdsRelativeLayout).setBackgroundResource(R.drawable.tapad_reward_component_template_bg);
            ((TextView) findViewById(R.id.portraitTitleTextView)).setTextColor(0xff333333);
            ((TextView) findViewById(R.id.portraitDescriptionTextView)).setTextColor(0xff999999);
            findViewById(R.id.interactionShadowOuterView).setVisibility(View.GONE);
            //修改按钮背景

            if (rewardPopupInfo.uiType == 3) {
                findViewById(R.id.newPortraitInteractionTextView).setBackgroundResource(R.drawable.tapad_button_green_bg);
            } else if (rewardPopupInfo.uiType == 2) {
                findViewById(R.id.newPortraitInteractionTextView).setBackgroundResource(R.drawable.tapad_button_2_bg);
            } else {
                findViewById(R.id.newPortraitInteractionTextView).setBackgroundResource(R.drawable.tapad_button_red_bg);
            }

        }

        setRewardCallback(callback);
        // Shake is the negation of rewardRemind, so the reminder flow and shaking never run
        // together; shakeEnabled also gates card clicks, the avatar click and the shake hint
        // below.
        this.shakeEnabled = !ExtraParser.parse(adInfo.extra).rewardRemind;
        // Stored before refreshButtonState runs further down, because that method reads
        // this.adInfo rather than the argument.
        this.adInfo = adInfo;
        this.hostActivity = activity;
        initShake(activity, adInfo, this.shakeEnabled, new AdClickListener(this, activity));
        // Loaded after initShake but before refreshButtonState, which passes it to setShakeHint.
        shakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_new_shake);
        shakeDrawable.setBounds(0, 0, DensityUtil.dp2px(20f), DensityUtil.dp2px(20f));
        shakeDrawable.setTint(0xffffffff);

        this.downloadController = downloadController;
        // The listener is created only on the first bind that has a controller. Later binds reuse
        // it and register it on their controller, and the contains check stops the same listener
        // from being registered twice on one controller.
        if (downloadController != null) {
            if (downloadStateListener == null) {
                downloadStateListener = new DownloadStateListener2(this);
            }
            if (!downloadController.listeners.contains(downloadStateListener)) {
                downloadController.listeners.add(downloadStateListener);
            }
        }

        // Any interaction listener kept from an earlier bind is dropped.
        this.interactionListener = null;

        ((TextView) findViewById(R.id.portraitTitleTextView)).setText(adInfo.materialInfo.title);//标题
        ((TextView) findViewById(R.id.portraitDescriptionTextView)).setText(adInfo.materialInfo.description);//描述

        // 头像
        avatarView.bind(activity, adInfo, new AvatarLoadListener(this), true);

        // The hint text assigned a few lines below replaces the text chosen here, while the hint
        // visibility chosen here stays.
        refreshButtonState();//同步按钮状态

        // The card click is cleared first, so a rebind without card-click support keeps no
        // listener from the previous ad.
        adsLayout.setOnClickListener(null);
        adsLayout.setClickable(false);

        // Card clicks carry action value 3 and need both shake enabled and card-click support in
        // btnInteractionInfo.
        if (this.shakeEnabled && InteractionChecker.supportsCardClick(adInfo.btnInteractionInfo)) {
            adsLayout.setOnClickListener(new BannerClickListener(this, adInfo, downloadController, activity, 3));
            adsLayout.setClickable(true);
        }

        // The button listener is attached on every bind with value 0; the avatar gets value 1
        // further down.
        interactionTextView.setOnClickListener(new BannerClickListener2(this, activity, 0));
        // Shake prompt when shaking is on and supported; otherwise the timing notice, cleared to
        // empty for type-1 download buttons.
        if (this.shakeEnabled && InteractionChecker.supportsShake(adInfo.btnInteractionInfo)) {
            interactionHintTextView.setText("摇一摇立即下载");
        } else {
            interactionHintTextView.setText("跳转后，广告继续计时");
            if (adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.type == 1) {
                interactionHintTextView.setText("");
            }
        }

        // Highlight tags take precedence over the score row: with at least one tag the score is
        // hidden and the tags are laid out; with none, the score row shows only for a positive
        // score.
        if (adInfo.highlightTags != null && adInfo.highlightTags.size() > 0) {
            scoreLayout.setVisibility(View.GONE);
            tagView.setVisibility(View.VISIBLE);
            if (tagView != null) {
                tagView.setTags(adInfo.highlightTags, 10, Gravity.LEFT, 0, -1);

            }
        } else {
            scoreLayout.setVisibility(adInfo.appInfo.score > 0 ? View.VISIBLE : View.GONE);
            if (adInfo.appInfo.score > 0) {
                // A formatting failure only leaves the score text unchanged; the stars are still
                // set below.
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");//构造方法的字符格式这里如果小数不足1位，会以0补足.
                    String p = decimalFormat.format(adInfo.appInfo.score);//format 返回的是字符串

                    realScoreTextView.setText(p);
                } catch (Exception e) {

                }
                List<ImageView> ratingImageViewArray = Arrays.asList(scoreStar1, scoreStar2, scoreStar3, scoreStar4, scoreStar5);

                // For example a score of 7 gives ceil(3.5) = 4 filled stars and 1 empty; any score
                // above 10 fills all five because the loop stops at five.
                int rating = (int) Math.ceil(adInfo.appInfo.score / 2f);
                for (int i = 0; i < 5; i++) {
                    ratingImageViewArray.get(i).setImageResource(i < rating ? R.drawable.tapad_star_filled : R.drawable.tapad_star_nofilled);
                }
            }
        }

        // Each link is hidden when its URL is empty, but its listener is attached either way.
        describeTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.functionUrl) ? View.GONE : View.VISIBLE);
        describeTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 12));
        privacyTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.privacyUrl) ? View.GONE : View.VISIBLE);
        privacyTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 13));
        permissionTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.permissionUrl) ? View.GONE : View.VISIBLE);
        permissionTextView.setOnClickListener(new ActionClickListener(activity, adInfo, 14));

        // 版本号
        String version = adInfo.appInfo.versionName;
        // A null or empty version name clears the text, so the previous ad's version does not
        // linger.
        if (version != null && version.length() > 0) {
            String versionName = String.format(this.getResources().getString(R.string.tapad_ad_version_title), adInfo.appInfo.versionName);
            privacyVersionTextView.setText(versionName);
        } else {
            privacyVersionTextView.setText("");
        }

        // Same null-or-empty rule as the version: the old supplier text is cleared.
        String supplier = adInfo.appInfo.supplier;
        if (supplier != null && supplier.length() > 0) {
            supplierTextView.setText(adInfo.appInfo.supplier);
        } else {
            supplierTextView.setText("");
        }
        // For "NativeFeedAd" the whole logo is hidden; otherwise the image visibility, the text
        // fallback and the image load below all come from logoInfo.
        if (TextUtils.equals(adType, "NativeFeedAd")) {
            adLogoTextView.setVisibility(View.GONE);
            adLogoImageView.setVisibility(View.GONE);
            adLogoLayout.setVisibility(View.GONE);
        } else {
            adLogoImageView.setVisibility(adInfo.logoInfo.type == 1 ? View.VISIBLE : View.GONE);
            String logoText = this.getResources().getString(R.string.tapad_str_ads);
            if (null != adInfo.logoInfo.text && adInfo.logoInfo.text.length() > 0 && adInfo.logoInfo.text.length() < 5) {
                logoText = adInfo.logoInfo.text;
            }
            if (adInfo.logoInfo.image != null && !TextUtils.isEmpty(adInfo.logoInfo.image.imageUrl)) {
                // The URL is loaded whenever present, even when logo type is not 1 and the image
                // view stays hidden.
                Glide.with(adLogoImageView.getContext()).load(adInfo.logoInfo.image.imageUrl).into(adLogoImageView);
            }
            adLogoTextView.setText(logoText);
        }


        // The avatar is clickable only while shake is enabled; otherwise its listener is removed.
        if (!this.shakeEnabled) {
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
        } else {
            avatarView.setOnClickListener(new BannerClickListener2(this, activity, 1));
            avatarView.setClickable(true);
        }

    }

    /**
     * Ignores the click while a type-1 download button's controller is in state 2; every other
     * case opens the ad page with action value 1.
     */
    private void onButtonClick(AdInfo adInfo, AdInteractionState downloadController, Activity activity, View view) {
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.type == 1
                && downloadController != null && downloadController.getState() == 2) {
            return;
        }
        openAdPage(activity, 1);
    }

    /**
     * For type-1 download buttons, state 2 sends DownloadStartEvent and state 3 sends
     * CollapseAction, each updating the avatar progress without opening the ad page; only the
     * state-2 branch refreshes the button. Any other state or ad falls through to openAdPage with
     * action value 0.
     */
    private void handleDownloadClick(Activity activity, View view) {
        if (adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.type == 1 && downloadController != null) {
            int interactionState = downloadController.getState();
            // Avatar style 0 goes with the vertical layout and 1 with the horizontal one, as in
            // refreshButtonState.
            int avatarStyle = uiStyle == UI_STYLE_VERTICAL ? 0 : 1;
            if (interactionState == 2) {
                downloadController.handleEvent(new AdInteractionState.DownloadStartEvent());
                // Progress is read after the event is handled and scaled to 0..1, e.g. 40 becomes
                // 0.4.
                float progress = downloadController.getProgress() / 100f;
                avatarView.onProgressUpdate(View.VISIBLE, progress, true, avatarStyle);
                refreshButtonState();
                return;
            } else if (interactionState == 3) {
                downloadController.handleEvent(new AdInteractionState.CollapseAction());
                float progress = downloadController.getProgress() / 100f;
                avatarView.onProgressUpdate(View.VISIBLE, progress, false, avatarStyle);
                return;
            }
        }
        openAdPage(activity, 0);
    }

    /**
     * showRewardRemind is tried only when the parsed extra asks for a reward reminder and the host
     * is one of the two stub activities; the ad page opens with action value 0 whenever no
     * reminder was shown, including for any other activity type.
     */
    private void jumpIfNotShown(Activity activity, View view) {
        boolean reminderShown;
        if (adInfo != null && ExtraParser.parse(adInfo.extra).rewardRemind) {
            reminderShown = false;
            if (activity instanceof Stub_Standard_Portrait_Activity) {
                reminderShown = ((Stub_Standard_Portrait_Activity) activity).showRewardRemind();
            } else if (activity instanceof Stub_Standard_Landscape_Activity) {
                reminderShown = ((Stub_Standard_Landscape_Activity) activity).showRewardRemind();
            }
        } else {
            reminderShown = false;
        }
        if (!reminderShown) {
            openAdPage(activity, 0);
        }
    }

    /**
     * The activity flag is set before AdActionHandler.handle runs: clickInProgress on the
     * landscape stub, skipPending on the portrait stub.
     */
    public final void openAdPage(Activity activity, int actionType) {
        if (activity instanceof Stub_Standard_Landscape_Activity) {
            ((Stub_Standard_Landscape_Activity) activity).clickInProgress = true;
        } else if (activity instanceof Stub_Standard_Portrait_Activity) {
            ((Stub_Standard_Portrait_Activity) activity).skipPending = true;
        }
        // AdType.NativeFeedAd is passed only for that type string; every other type passes null.
        AdType feedAdType = TextUtils.equals(adType, "NativeFeedAd") ? AdType.NativeFeedAd : null;
        AdActionHandler.handle(activity, adInfo, downloadController, actionType, true, false, feedAdType);
        // The activation event carries the same action value and is tagged with part
        // "portrait_banner".
        if (activationListener != null) {
            ActivationEvent.Builder builder = new ActivationEvent.Builder(actionType);
            builder.part = "portrait_banner";
            activationListener.onActivation(new ActivationEvent(builder));
        }
        // Shaking is stopped and released once an action has been handled.
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.release();
        }
    }

    /**
     * Without btnInteractionInfo the button is a plain "open" button. For type 1,
     * downloadController must be non-null. Nothing runs until bindAd has set adInfo.
     */
    public final void refreshButtonState() {
        if (adInfo != null) {

            // Starts from shake enabled and supported; state 2 turns it off below because the
            // button is hidden then.
            boolean shouldShake = shakeEnabled && InteractionChecker.supportsShake(adInfo.btnInteractionInfo);
            Drawable drawable = this.shakeDrawable;
            // Non-download buttons use btnName when non-empty, otherwise the default open string,
            // and interactionText mirrors the shown label.
            if (adInfo.btnInteractionInfo == null || adInfo.btnInteractionInfo.type != 1) {//普通
                String btnText;
                if (adInfo.btnName != null && adInfo.btnName.length() > 0) {
                    interactionTextView.setText(adInfo.btnName);
                    btnText = adInfo.btnName;
                } else {
                    interactionTextView.setText(R.string.tapad_banner_new_open);
                    btnText = getContext().getString(R.string.tapad_banner_new_open);
                }
                interactionText = btnText;
            } else {
                int interactionState = downloadController.getState();//下载交互
                // An installed package overrides every controller state: the button reads as open
                // and the avatar progress is hidden with progress -1.
                if (AppInstallChecker.isInstalled(this.getContext(), adInfo.appInfo.packageName)) {//已安装的处理
                    interactionText = getContext().getString(R.string.tapad_banner_new_open);
                    interactionTextView.setText(interactionText);
                    interactionFrameLayout.setVisibility(View.VISIBLE);
                    interactionTextView.setVisibility(View.VISIBLE);
                    if (avatarView != null) {
                        avatarView.onProgressUpdate(View.GONE, -1, false, 0);
                    }
                } else {
                    int current = downloadController.getProgress();
                    // States 1 and 5 share one chain, where 1 picks download strings and 5 picks
                    // continue-download strings: a ready APK in state 1 shows install, a fileSize
                    // of 0 or less shows the plain label, a valid sizeText puts the size into the
                    // button text, and anything else shows the plain label.
                    if (interactionState == 1 || interactionState == 5) {
                        if (interactionState == 1 && ApkChecker.isApkReady(this.getContext(), adInfo)) {
                            interactionTextView.setText(R.string.tapad_banner_new_install);
                            interactionText = getContext().getString(R.string.tapad_banner_new_install);
                        } else if (adInfo.appInfo.fileSize <= 0) {
                            interactionTextView.setText(interactionState == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                            interactionText = getContext().getString(interactionState == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                        } else if (SizeUtil.isValid(adInfo.appInfo.sizeText)) {
                            String pattern = getContext().getString(interactionState == 1 ? R.string.tapad_banner_download_with_size : R.string.tapad_banner_continue_download_with_size);
                            interactionTextView.setText(String.format(pattern, adInfo.appInfo.sizeText));
                            interactionText = getContext().getString(interactionState == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                        } else {
                            interactionTextView.setText(interactionState == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                            interactionText = getContext().getString(interactionState == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                        }
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                    } else if (interactionState == 2) {
                        interactionFrameLayout.setVisibility(View.GONE);
                        interactionTextView.setVisibility(View.GONE);
                        shouldShake = false;
                        if (avatarView != null) {
                            avatarView.onProgressUpdate(View.VISIBLE, current / 100f, false, uiStyle == UI_STYLE_VERTICAL ? 0 : 1);
                        }
                    } else if (interactionState == 3) {
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                        interactionTextView.setText(R.string.tapad_banner_continue_download);
                        interactionText = getContext().getString(R.string.tapad_banner_continue_download);
                        if (avatarView != null) {
                            avatarView.onProgressUpdate(View.VISIBLE, current / 100f, true, uiStyle == UI_STYLE_VERTICAL ? 0 : 1);
                        }
                    } else {
                        interactionFrameLayout.setVisibility(View.VISIBLE);
                        interactionTextView.setVisibility(View.VISIBLE);
                        interactionTextView.setText(R.string.tapad_banner_new_install);
                        interactionText = getContext().getString(R.string.tapad_banner_new_install);
                    }
                }

            }
            // The shake hint shows only while the button itself is visible; the tip is the shake
            // phrase followed by interactionText, and an empty label hides the hint line.
            boolean hintShown = false;//"立即下载"蒙层是否显示
            if (shouldShake && interactionTextView.getVisibility() == View.VISIBLE) {
                String tip = "";
                if (InteractionChecker.supportsShake(adInfo.btnInteractionInfo) && interactionText != null && interactionText.length() > 0) {
                    tip = "摇一摇，" + interactionText;
                }
                if (interactionHintTextView != null) {
                    if (tip != null && tip.length() > 0) {
                        interactionHintTextView.setVisibility(View.VISIBLE);
                        interactionHintTextView.setText(tip);
                        hintShown = true;
                    } else {
                        interactionHintTextView.setVisibility(View.GONE);
                        hintShown = false;
                    }
                }
                // Called after the hint line is set, with the button, the drawable from bindAd and
                // the ad.
                setShakeHint(interactionTextView, drawable, adInfo);
            } else {
                // Without shaking, the detector is stopped and the plain label restored: a leading
                // "$" is cut off, e.g. "$Download" becomes "Download"; otherwise a non-empty
                // interactionText is written back.
                if (shakeDetector != null) {
                    shakeDetector.stop();// 停止动画
                    shakeDetector.release();
                }
                if (interactionTextView.getVisibility() == View.VISIBLE) {
                    CharSequence text = interactionTextView.getText();
                    if (text != null) {
                        String str = text.toString();
                        if (str.startsWith("$")) {
                            interactionTextView.setText(str.substring(1));
                        } else if (!TextUtils.isEmpty(interactionText)) {
                            interactionTextView.setText(interactionText);
                        }
                    }
                }
            }
            // With no shake hint showing, type-1 download buttons get an empty, hidden hint line
            // and every other button gets the visible timing notice.
            if (!hintShown) {
                if (adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.type == 1) {
                    this.interactionHintTextView.setText("");
                    this.interactionHintTextView.setVisibility(GONE);
                } else if (this.interactionHintTextView != null) {
                    this.interactionHintTextView.setVisibility(VISIBLE);
                    this.interactionHintTextView.setText("跳转后，广告继续计时");
                }

            }
        }

    }

    /**
     * These static bridges let listener objects reach the private handlers; each passes its
     * arguments straight through.
     */
    public static void onRewardClick(NewRewardPortraitBannerView bannerView, AdInfo adInfo, AdInteractionState downloadController, Activity activity, View view) {
        bannerView.onButtonClick(adInfo, downloadController, activity, view);
    }

    public static void onDownloadClick(NewRewardPortraitBannerView bannerView, Activity activity, View view) {
        bannerView.handleDownloadClick(activity, view);
    }

    public static void onInteractionClick(NewRewardPortraitBannerView bannerView, Activity activity, View view) {
        bannerView.jumpIfNotShown(activity, view);
    }

    /**
     * Opens appInfo.privacyUrl through AdOpener with the ad attached.
     */
    public static void onPrivacyClick(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.privacyUrl, adInfo);
    }

    /**
     * Opens appInfo.permissionUrl through AdOpener with the ad attached.
     */
    public static void onPermissionClick(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.permissionUrl, adInfo);
    }

    /**
     * Opens appInfo.functionUrl through AdOpener with the ad attached.
     */
    public static void onDescribeClick(Activity activity, AdInfo adInfo, View view) {
        AdOpener.open(activity, adInfo.appInfo.functionUrl, adInfo);
    }
}
