/*
 * Drives a three-state drawer for a playable ad: fold shows the logo and button, stretch adds the
 * title and description, and expand shows only the logo. A main-looper handler turns message codes
 * into state moves. transitionState allows only some moves, and updateViewState then sets the
 * child visibilities. bindAd must follow construction: it stores the ad, controller and callback,
 * fills the texts, schedules an automatic stretch two seconds later and attaches click listeners.
 * The button text comes from the install check and the controller status, and is cached so
 * unchanged text is not rewritten. Clicks reach private handlers through static dispatch methods;
 * these either dispatch events to the controller directly or go through handleAdClick, which
 * reports the click, notifies the callback and then runs the download or open flow.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.ActivationEvent;
import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.AdOpener;
import com.tapsdk.tapad.StateMatcher;
import com.tapsdk.tapad.ApkChecker;
import com.tapsdk.tapad.ApkFileResolver;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.MonitorUrlBuilder;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.ViewClickListener;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

public class PlayableDrawerInteractionView extends LinearLayout {

    /**
     * 0: 显示图标和按钮
     * 1: 显示图标、标题描述和按钮
     * 2: 仅显示图标
     */
    public volatile int drawerState = STATE_DRAWER_FOLD;

    public AdInfo adInfo;
    public AdInteractionState controller;

    /**
     * This is created in initViews on the main looper, so every scheduled state change runs on the
     * UI thread. Each scheduling site first removes pending messages, so only the latest request
     * survives.
     */
    public Handler handler = null;

    public RewardCallback listener = null;
    public TextView interactionView;
    public AvatarSurfaceView logoView;
    public RelativeLayout textLayout;
    public TextView titleView;
    public ImageView arrowView;
    public TextView descView;
    public FrameLayout expandLayout;
    public LinearLayout rootLayout;
    public NewRewardTagView tagView;

    /**
     * Only DrawerTransitionListener sets this, and nothing in this class resets it, not even
     * bindAd, so tags are shown at most once per view.
     */
    public volatile boolean tagAnimated = false;

    // 缓存当前按钮文本信息
    public int textType = 0;
    /**
     * Together with textType, this lets updateInteractionText skip a rewrite when both content and
     * status are unchanged. Only setInteractionText fills the pair, and only for non-empty
     * content.
     */
    public String text = null;


    /**
     * Every constructor ends in initViews, so the child views and the handler exist once
     * construction returns.
     */
    public PlayableDrawerInteractionView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayableDrawerInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayableDrawerInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PlayableDrawerInteractionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * This must run before clicks or state updates that read adInfo. It clears the text cache so
     * updateInteractionText's comparison starts fresh. The title and description are written only
     * when non-empty, so an empty value leaves the previous text in place.
     */
    public final void bindAd(final AdInfo adInfo, final Activity activity, AdInteractionState controller, RewardCallback listener) {
        this.adInfo = adInfo;
        this.controller = controller;
        this.listener = listener;
        // 重置缓存文本信息
        text = null;
        textType = 0;
        //setCoverImage
        if (logoView != null) {
            logoView.bind(activity, adInfo, null, false);
        }
        //setTitle
        if (textLayout != null) {
            if (adInfo != null && adInfo.appInfo != null) {
                if (adInfo.appInfo.appName != null && adInfo.appInfo.appName.length() > 0) {
                    titleView.setText(adInfo.appInfo.appName);
                }
            }
            //setDesc
            if (adInfo != null && adInfo.appInfo != null && adInfo.appInfo.appDesc != null && adInfo.appInfo.appDesc.length() > 0) {
                descView.setText(adInfo.appInfo.appDesc);
            }
        }
        //setActionText
        // A missing controller counts as status 0. That value is cached as textType and later
        // compared to decide whether the text needs updating.
        int state = controller != null ? controller.getState() : 0;
        setInteractionText(resolveButtonText(activity, adInfo), state);
        // This renders whatever drawerState already is; on a new view that is fold, so only the
        // logo and button show.
        updateViewState();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Message msg = Message.obtain();
        msg.what = 1;
        // After two seconds, handleMessage asks for a move to stretch, which succeeds only from
        // fold or expand.
        handler.sendMessageDelayed(msg, 2000);

        // When there are highlight tags, the tag view replaces the description. The tags are
        // filled later by DrawerTransitionListener once transitions settle in stretch.
        if (adInfo.highlightTags != null && adInfo.highlightTags.size() > 0) {
            descView.setVisibility(GONE);
            tagView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(VISIBLE);
        }

        // The listeners capture this activity and adInfo, so calling bindAd again replaces them.
        bindClickListeners(activity, adInfo);
    }

    /**
     * In stretch the requested visibility is applied as given. In fold, a VISIBLE request first
     * moves the drawer to stretch, and any other request is ignored. In expand the button is
     * hidden whatever is asked.
     */
    public final void setTextVisibility(int visibility) {
        if (drawerState == STATE_DRAWER_STRETCH) {
            interactionView.setVisibility(visibility);
        } else if (drawerState == STATE_DRAWER_FOLD && visibility == VISIBLE) {
            transitionState(drawerState, STATE_DRAWER_STRETCH);
            interactionView.setVisibility(visibility);
        } else if (drawerState == STATE_DRAWER_EXPAND) {
            interactionView.setVisibility(View.GONE);
        }
    }

    private static final int STATE_DRAWER_FOLD = 0;//显示图标和按钮
    private static final int STATE_DRAWER_STRETCH = 1;//显示图标、标题描述和按钮
    private static final int STATE_DRAWER_EXPAND = 2;//仅显示图标

    /**
     * This refreshes the button after an ad-state change and does nothing without
     * btnInteractionInfo. For a download ad, status 2 hides the button: immediately when animate
     * is false, or by sending a message that moves the drawer to expand when it is true. Here a
     * missing controller counts as status 1, so the text path is taken instead.
     */
    public final void updateDrawerState(boolean animate) {
        if (adInfo != null && adInfo.btnInteractionInfo != null) {
            if (adInfo.btnInteractionInfo.interactionType == 1) {
                int state = controller != null ? controller.getState() : 1;
                if (state == 2) {
                    if (animate) {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        interactionView.setVisibility(GONE);
                    }
                } else {
                    updateInteractionText();
                    setTextVisibility(VISIBLE);
                }
            } else {
                // For non-download ads the button always shows the fixed go text.
                String content = getContext().getString(R.string.tapad_banner_go);
                int status = controller != null ? controller.getState() : 0;
                setInteractionText(content, status);
                setTextVisibility(VISIBLE);
            }
        }

    }


    /* 用户点击抽屉切换状态
     */
    private void toggleDrawerState(final View view) {
        // A tap while stretched asks for expand, and a tap from fold or expand asks for stretch.
        // The message is sent at once after cancelling pending ones, such as the automatic stretch
        // from bindAd.
        int targetState = drawerState == STATE_DRAWER_STRETCH ? STATE_DRAWER_EXPAND : STATE_DRAWER_STRETCH;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Message message = Message.obtain();
        if (STATE_DRAWER_STRETCH == targetState) {
            message.what = 1;
        } else {
            message.what = 2;
        }
        handler.sendMessage(message);
    }

    //判断当前状态能否过渡
    public final void transitionState(int fromState, int toState) {
        // Nothing in this class returns the drawer to fold, so fold is only the starting state.
        if (toState == STATE_DRAWER_FOLD) {
            return;
        }

        // Any other pair is dropped without redrawing, including stretch to stretch and fold to
        // expand. For example, a message asking for expand while folded changes nothing.
        if ((fromState == STATE_DRAWER_FOLD && toState == STATE_DRAWER_STRETCH)
                || (fromState == STATE_DRAWER_STRETCH && toState == STATE_DRAWER_EXPAND)
                || (fromState == STATE_DRAWER_EXPAND && toState == STATE_DRAWER_STRETCH)) {
            this.drawerState = toState;
            updateViewState();
        }
    }

    // 设置不同状态下展示内容。
    public final void updateViewState() {
        // In stretch, the button's visibility is left to updateInteractionText, which hides it at
        // status 2. Fold and expand set the button's visibility directly.
        switch (drawerState) {
            case STATE_DRAWER_FOLD:
                logoView.setVisibility(VISIBLE);
                textLayout.setVisibility(GONE);
                interactionView.setVisibility(VISIBLE);
                arrowView.setImageResource(R.drawable.tapad_ic_drawer_left_arrow);
                break;
            case STATE_DRAWER_STRETCH:
                logoView.setVisibility(VISIBLE);
                textLayout.setVisibility(VISIBLE);
                updateInteractionText();
                arrowView.setImageResource(R.drawable.tapad_ic_drawer_right_arrow);
                break;
            case STATE_DRAWER_EXPAND:
                logoView.setVisibility(VISIBLE);
                textLayout.setVisibility(GONE);
                interactionView.setVisibility(GONE);
                arrowView.setImageResource(R.drawable.tapad_ic_drawer_left_arrow);
                break;
        }
    }

    /**
     * Expand always ends with the button hidden. Without a controller, the cached text is reused,
     * or the text is recomputed with status 0. For a download ad, that recomputed text is empty
     * and gets ignored, which leaves the old text showing.
     */
    public final void updateInteractionText() {
        String text;
        boolean isExpand = drawerState == STATE_DRAWER_EXPAND;
        if (controller == null) {
            if (!isExpand) {
                if (TextUtils.isEmpty(this.text)) {
                    text = resolveButtonText(getContext(), adInfo);
                    setInteractionText(text, 0);
                } else {
                    interactionView.setText(this.text);
                }
            }
            interactionView.setVisibility(isExpand ? GONE : VISIBLE);
            return;
        }
        int status = controller.getState();
        // Status 2 hides the button in every drawer state and leaves the cache untouched.
        if (status == 2) {
            interactionView.setVisibility(GONE);
            return;
        }
        // With no btnInteractionInfo the text is left as it is and only the visibility is set.
        if (adInfo != null && adInfo.btnInteractionInfo != null) {
            if (adInfo.btnInteractionInfo.interactionType == 1) {
                String content = resolveButtonText(getContext(), adInfo);
                if (!TextUtils.isEmpty(content)) {
                    // 忽略样式相同的变化
                    if (status != textType || !TextUtils.equals(content, this.text)) {
                        setInteractionText(content, status);
                    }
                }
            } else {
                text = getContext().getString(R.string.tapad_banner_go);
                setInteractionText(text, status);
            }
        }
        interactionView.setVisibility(isExpand ? GONE : VISIBLE);
    }

    /**
     * This expects adInfo and its btnInteractionInfo to be non-null. The checks run in order:
     * non-download ads get go, download ads without a controller get an empty string, an installed
     * package gets open, and otherwise the status picks install or download.
     */
    public final String resolveButtonText(final Context context, final AdInfo adInfo) {
        if (adInfo.btnInteractionInfo.interactionType != 1) {
            return context.getString(R.string.tapad_banner_go);
        }
        if (controller == null) {
            return "";
        }
        if (AppInstallChecker.isInstalled(context, adInfo.appInfo.packageName)) {
            return context.getString(R.string.tapad_banner_open);
        }

        int status = controller.getState();
        // Install is chosen when StateMatcher matches 2. Failing that, install is chosen when it
        // does not match 3 but matches 4. Failing that, install is chosen when it matches neither
        // 3 nor 5 and ApkChecker reports the APK as downloaded. For example, a status matching 3
        // but not 2 always yields the download text.
        int textRes = (StateMatcher.matches(2, status)
                || (!StateMatcher.matches(3, status)
                && (StateMatcher.matches(4, status)
                || (!StateMatcher.matches(5, status)
                && ApkChecker.isApkDownloaded(context, adInfo)))))
                ? R.string.tapad_banner_install
                : R.string.tapad_banner_new_download;
        return context.getString(textRes);
    }

    /**
     * This fills every view field and the handler, so it must run before any other method.
     */
    public final void initViews(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.tapad_view_playable_drawer_interaction, this, true);
        logoView = container.findViewById(R.id.drawerAdLogoAvatarSurfaceView);
        textLayout = container.findViewById(R.id.drawerTextRelativeLayout);
        titleView = container.findViewById(R.id.drawerAdTitleTextView);
        descView = container.findViewById(R.id.drawerAdDescTextView);
        interactionView = container.findViewById(R.id.drawerInteractionTextView);
        arrowView = container.findViewById(R.id.drawerImageView);
        expandLayout = container.findViewById(R.id.drawerExpandFrameLayout);
        rootLayout = container.findViewById(R.id.drawerRootLinearLayout);

        // This relies on the root layout declaring a LayoutTransition. The listener registered
        // here is what later triggers the tag display.
        LayoutTransition layoutTransition = rootLayout.getLayoutTransition();
        layoutTransition.addTransitionListener(new DrawerTransitionListener(this));

        tagView = container.findViewById(R.id.tagView);

        // Message 1 moves the drawer to stretch and message 2 to expand. Message 3 also moves it
        // to stretch, except when the controller status is 5. Other codes are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        transitionState(drawerState, STATE_DRAWER_STRETCH);
                        break;
                    case 2:
                        transitionState(drawerState, STATE_DRAWER_EXPAND);
                        break;
                    case 3:
                        if (controller.getState() == 5) {
                            break;
                        }
                        transitionState(drawerState, STATE_DRAWER_STRETCH);
                        break;
                }
            }
        };
    }

    /**
     * Null or empty content is dropped without touching the view or the cache, so the previous
     * text stays.
     */
    public final void setInteractionText(String content, int status) {
        if (interactionView != null && !TextUtils.isEmpty(content)) {
            interactionView.setText(content);
            // 缓存当前文本信息
            text = content;
            textType = status;
        }
    }

    public final void setLogoProgress(float progress, int visibility, boolean interacting) {
        if (logoView != null) {
            // This does nothing when the logo view is absent.
            logoView.onProgressUpdate(visibility, progress, interacting, 2);
        }
    }

    /**
     * The expand area toggles the drawer; the button and logo get ButtonClickListener with 0 and
     * 1. The root gets OpenClickListener, which carries whether InteractionChecker considers the
     * button info interactive.
     */
    public final void bindClickListeners(Activity activity, AdInfo adInfo) {
        expandLayout.setOnClickListener(new ViewClickListener(9, this));
        interactionView.setOnClickListener(new ButtonClickListener(this, adInfo, activity, 0));
        logoView.setOnClickListener(new ButtonClickListener(this, adInfo, activity, 1));
        boolean isInteractive = InteractionChecker.isInteractive(adInfo.btnInteractionInfo);
        rootLayout.setOnClickListener(new OpenClickListener(this, isInteractive, adInfo, activity));
    }

    /**
     * These static entry points give outside classes a way to reach the private click handlers
     * below.
     */
    public static void dispatchHotZoneClick(PlayableDrawerInteractionView owner, boolean isInteractive, AdInfo adInfo, Activity activity, View view) {
        owner.handleHotZoneClick(isInteractive, adInfo, activity, view);
    }

    public static void dispatchToggleClick(PlayableDrawerInteractionView owner, View view) {
        owner.toggleDrawerState(view);
    }

    public static void dispatchButtonClick(PlayableDrawerInteractionView owner, AdInfo adInfo, Activity activity, View view) {
        owner.handleButtonClick(adInfo, activity, view);
    }

    public static void dispatchLogoClick(PlayableDrawerInteractionView owner, AdInfo adInfo, Activity activity, View view) {
        owner.handleLogoClick(adInfo, activity, view);
    }

    /**
     * Hot-zone tap on the drawer's root layout. It does nothing when the ad is not interactive.
     */
    private void handleHotZoneClick(boolean isInteractive, AdInfo adInfo, Activity activity, View view) {
        if (isInteractive) {
            // Status 2 starts a download and status 3 collapses without any click tracking. Every
            // other case goes through handleAdClick with source 1, so it is reported as a hot-zone
            // click.
            boolean isDownloadButton = adInfo.btnInteractionInfo != null
                    && adInfo.btnInteractionInfo.interactionType == 1
                    && controller != null;
            if (isDownloadButton) {
                int status = controller.getState();
                if (status == 2) {
                    controller.dispatch(new AdInteractionState.DownloadStartEvent());
                } else if (status == 3) {
                    controller.dispatch(new AdInteractionState.CollapseAction());
                } else {
                    handleAdClick(activity, 1);
                }
            } else {
                handleAdClick(activity, 1);
            }
        }
    }

    private void handleButtonClick(AdInfo adInfo, Activity activity, View view) {
        // Tapping the button while expanded cancels pending drawer messages and clears the text
        // cache. This applies only to a download ad that has a controller.
        boolean isPaused = drawerState == STATE_DRAWER_EXPAND;
        boolean clickInterrupt = false;
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1 && controller != null) {
            if (isPaused) {
                clickInterrupt = true;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                text = null;
                textType = 0;
            }

            // Statuses 2 and 3 act on the controller directly and skip reporting. Any other status
            // goes through handleAdClick with source 0.
            int status = controller.getState();
            if (status == 2) {
                controller.dispatch(new AdInteractionState.DownloadStartEvent());
            } else if (status == 3) {
                controller.dispatch(new AdInteractionState.CollapseAction());
            } else {
                handleAdClick(activity, 0);
            }

            // If the action moved the drawer out of expand, it is forced back without going
            // through transitionState's move rules and then redrawn.
            if (clickInterrupt && drawerState != STATE_DRAWER_EXPAND) {
                drawerState = STATE_DRAWER_EXPAND;
                updateViewState();
            }
        } else {
            handleAdClick(activity, 0);
        }
    }

    private void handleLogoClick(AdInfo adInfo, Activity activity, View view) {
        boolean isDownload = adInfo.btnInteractionInfo != null
                && adInfo.btnInteractionInfo.interactionType == 1
                && controller != null;
        // The routing is the same as the button's, minus the expand handling. Because the logo
        // uses source 0, logo taps are reported as button clicks.
        if (isDownload) {
            int status = controller.getState();
            if (status == 2) {
                controller.dispatch(new AdInteractionState.DownloadStartEvent());
            } else if (status == 3) {
                controller.dispatch(new AdInteractionState.CollapseAction());
            } else {
                handleAdClick(activity, 0);
            }
        } else {
            handleAdClick(activity, 0);
        }
    }

    public final void handleAdClick(Activity activity, int source) {
        // The steps run in a fixed order: report, notify the callback, then act. The tracker
        // object takes priority; without it, click monitor URLs built for this source are sent.
        TapADTrackerObject tracker = adInfo.tapADTrackerObject;
        if (tracker != null) {
            tracker.trackClick(source);
        } else {
            MonitorReporter.report(
                    MonitorUrlBuilder.build(source, adInfo.clickMonitorUrls),
                    null,
                    adInfo.getClickMonitorHeaderListWrapper()
            );
        }

        if (listener != null) {
            String partId;
            String location;
            String clickInfo;
            // The source picks the labels: 0 is the button, 1 the hot zone, 3 the drawer area, and
            // anything else is unknown. partId is the same in every case.
            switch (source) {
                case 0:
                    partId = "drawer_interaction";
                    location = "button";
                    clickInfo = "navigate";
                    break;
                case 1:
                    partId = "drawer_interaction";
                    location = "hot_zone";
                    clickInfo = "hot_area";
                    break;
                case 3:
                    partId = "drawer_interaction";
                    location = "drawer_area";
                    clickInfo = "drawer_content";
                    break;
                default:
                    partId = "drawer_interaction";
                    location = "unknown_area";
                    clickInfo = "unknown";
            }

            // The builder also receives the raw source value.
            ActivationEvent.Builder builder = new ActivationEvent.Builder(source);
            builder.source = partId;
            builder.position = location;
            builder.trigger = clickInfo;
            ActivationEvent event = new ActivationEvent(builder);
            listener.onEvent(event);
        }

        // Download flow, for a download ad with a controller as the click handlers tell it; any
        // other ad opens its landing page. An installed app is launched. Status 1 or 5 starts a
        // download, status 3 collapses, and status 2 does nothing. Any other status opens the
        // existing APK, or requests an install when no APK exists.
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1 && controller != null) {
            if (AppInstallChecker.isInstalled(activity, adInfo.appInfo.packageName)) {
                // Passing false hides the button immediately rather than animating when status is
                // 2.
                updateDrawerState(false);
                AppInstallChecker.launchApp(activity, adInfo.appInfo.packageName);
                return;
            }

            int status = controller.getState();
            if (status == 1
                    || status == 5) {
                updateDrawerState(false);
                controller.dispatch(new AdInteractionState.DownloadStartEvent());
            } else if (status != 2) {
                if (status == 3) {
                    updateDrawerState(false);
                    controller.dispatch(new AdInteractionState.CollapseAction());
                } else {
                    // The APK file's existence is checked on disk at each click.
                    if (ApkFileResolver.getApkFile(getContext(), adInfo).exists()) {
                        controller.dispatch(new AdInteractionState.OpenFileAction(adInfo));
                    } else {
                        controller.dispatch(new AdInteractionState.InstallAction(adInfo));
                    }
                }
            }
        } else {
            // This path also covers a download ad without a controller; AdOpener receives the
            // controller even when it is null.
            AdOpener.open(activity, false, adInfo, controller);
        }
    }
}
