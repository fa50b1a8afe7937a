/*
 * Receives the playable game's lifecycle callbacks and applies them to the landscape playable
 * activity, reading and writing its public fields and views directly. Each GameLifeCircleListener
 * override hands a coded UiRunnable to runOnUiThread. The public static dispatch methods forward
 * into the private handlers so other package classes can reach them. The shown and
 * loading-finished handlers report the show event and exposure once, reveal the game, resume
 * reward timing and ask the game for its mute state. The sound handlers then sync soundState, the
 * page's forced mute and the volume icon.
 */
package com.tapsdk.tapad.stub.activity;

import android.view.View;

import com.tapsdk.tapad.AdInteractionState;
import com.tapsdk.tapad.GameLifeCircleListener;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.PermissionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

public final class LifeCycleListener implements GameLifeCircleListener {

        /**
         * The listener keeps no state of its own; every flag and view the handlers change belongs
         * to this activity, so both classes share one set of once-only report flags.
         */
        public final Stub_Playable_Landscape_Activity activity;

        public LifeCycleListener(Stub_Playable_Landscape_Activity activity) {
            this.activity = activity;
        }

        /**
         * Each static forwarder passes the listener and any argument straight to the matching
         * private handler and adds no logic.
         */
        public static void dispatchApplySoundState(LifeCycleListener listener, boolean isGameMuted) {
            listener.applySoundState(isGameMuted);
        }

        public static void dispatchPlayableShown(LifeCycleListener listener) {
            listener.onPlayableShown();
        }

        public static void dispatchSkipAvailable(LifeCycleListener listener) {
            listener.onSkipAvailable();
        }

        public static void dispatchFinishLoading(LifeCycleListener listener) {
            listener.finishLoading();
        }

        public static void dispatchPerformDrawerButtonClick(LifeCycleListener listener) {
            listener.performDrawerButtonClick();
        }

        public static void dispatchUpdateSoundState(LifeCycleListener listener, boolean isGameMuted) {
            listener.updateSoundState(isGameMuted);
        }

        private void onPlayableShown() {
            // Only the first of onPlayableShown or finishLoading delivers onShown, and it is
            // what flips shownReported so trackEvent will send.
            if (activity.adListener != null && !activity.shownReported) {
                activity.shownReported = true;
                activity.adListener.onShow(Stub_Playable_Landscape_Activity.buildShowEvent(activity));
            }

            // Exactly one exposure path runs: the tracker object reports when it exists with
            // enabled set, otherwise the ad's view monitor URLs are reported with their header
            // list.
            AdInfo adInfo = activity.adInfo;
            TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
            ExposureTrackerObject exposure;
            if (trackerObject != null && (exposure = trackerObject.exposureTrackerObject) != null && exposure.enabled) {
                exposure.reportExposure();
            } else {
                MonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
            }

            // Stopping the helper here ends its visibility tracking once exposure has been
            // reported above; a null helper, left when initViews found no content view, is
            // skipped.
            if (activity.exposureHelper != null) {
                activity.exposureHelper.stop();
            }

            PlayableLoadingPageView loadingPageView = activity.loadingPageView;
            // gameReady is set even when the page cannot enter yet; enterGame runs only if the
            // page is still open and its own load has finished.
            loadingPageView.gameReady = true;
            if (!loadingPageView.closed && loadingPageView.loadFinished) {
                loadingPageView.enterGame();
            }

            // The drawer starts GONE in initViews and becomes visible only here, bound to the
            // activity's own controller and drawerCallback.
            activity.drawerView.setVisibility(View.VISIBLE);
            activity.drawerView.bindAd(activity.adInfo, activity, activity.playableController, activity.drawerCallback);

            activity.complianceView.bindAd(activity, activity.adInfo);

            // Reward timing resumes only while no permission panel is showing, so an open panel
            // keeps the countdown paused.
            if (!PermissionChecker.Holder.INSTANCE.isShowing(activity)) {
                activity.rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
            }

            // 请求Game是否处于静音
            activity.webView.queryGameMuted(new GameMutedListener(this, 1));
        }

        /**
         * Besides the same show and exposure reporting as onPlayableShown, this reports
         * onPlayableClosed once, removes the loading page instead of entering the game through it,
         * and starts the reward countdown.
         */
        private void finishLoading() {
            if (activity.adListener != null && !activity.shownReported) {
                activity.shownReported = true;
                activity.adListener.onShow(Stub_Playable_Landscape_Activity.buildShowEvent(activity));
            }

            // 不允许重复回复
            if (activity.adListener != null && !activity.playableClosedReported) {
                activity.playableClosedReported = true;
                activity.adListener.onPlayableClosed();
            }

            AdInfo adInfo = activity.adInfo;
            TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
            ExposureTrackerObject exposure;
            if (trackerObject != null && (exposure = trackerObject.exposureTrackerObject) != null && exposure.enabled) {
                exposure.reportExposure();
            } else {
                MonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
            }

            // The helper is paused, marked ready and stopped, in that order, before the loading
            // page is torn down.
            if (activity.exposureHelper != null) {
                activity.exposureHelper.pause();
                activity.exposureHelper.markReady();
                activity.exposureHelper.stop();
            }

            // The page is destroyed before it is removed from rootLayout; the loading page's
            // onDismiss later finds no parent and does nothing.
            activity.loadingPageView.destroy();
            activity.rootLayout.removeView(activity.loadingPageView);

            activity.complianceView.bindAd(activity, activity.adInfo);

            if (!PermissionChecker.Holder.INSTANCE.isShowing(activity)) {
                activity.rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
            }

            // 请求Game是否处于静音
            activity.webView.queryGameMuted(new GameMutedListener(this, 0));

            RewardManager rewardManager = activity.rewardManager;
            // Advances state 1 to 2 before calling handleCountDown, so that it runs from state 2.
            if (rewardManager.state == 1) {
                rewardManager.state = 2;
            }

            activity.rewardManager.handleCountDown();
        }

        /**
         * skipAvailableReported limits the listener call to one, but the state move and the UI
         * updates below run on every call.
         */
        private void onSkipAvailable() {
            if (activity.adListener != null && !activity.skipAvailableReported) {
                activity.skipAvailableReported = true;
                activity.adListener.onSkipAvailable();
            }

            RewardManager rewardManager = activity.rewardManager;
            // Like finishLoading, state 1 is moved to 2, so a skip offered before loading ends
            // still leaves the reward manager past state 1.
            if (rewardManager.state == 1) {
                rewardManager.state = 2;
            }

            // Only state 3 shows the close label and every other state shows skip. Showing the
            // skip views also undoes the GONE that initViews set when skipButtonStyle is 0.
            if (activity.rewardManager.state != 3) {
                activity.skipTextView.setText(R.string.tapad_btn_skip);
            } else {
                activity.skipTextView.setText(R.string.tapad_btn_close);
            }
            activity.skipTextView.setVisibility(View.VISIBLE);
            activity.skipDividerView.setVisibility(View.VISIBLE);
            activity.volumePlaceHolderView.setVisibility(View.GONE);
        }

        private void performDrawerButtonClick() {
            if (activity.drawerView != null) {
                InteractionInfo interactionInfo = activity.adInfo.btnInteractionInfo;
                // A click is dropped only when the button's interaction type is 1 and the
                // controller reports state 2; every other case, a null controller included, goes
                // to handleAdClick with 0. A null drawer ignores the click.
                if (interactionInfo != null && interactionInfo.interactionType == 1) {
                    AdInteractionState playableController = activity.playableController;
                    if (playableController != null && playableController.getState() == 2) {
                        return;
                    }
                }

                activity.drawerView.handleAdClick(activity, 0);
            }

        }

        /**
         * runOnUiThread runs the task at once when already on the UI thread and posts it
         * otherwise, so the handlers always touch views from the UI thread.
         */
        @Override
        public final void onGameStart() {
            // The UI runnable codes are 0 ready, 1 start, 2 loaded and 3 interaction. They map to
            // the dispatch methods above.
            activity.runOnUiThread(new UiRunnable(this, 1));
        }

        @Override
        public final void onShowInteraction() {
            activity.runOnUiThread(new UiRunnable(this, 3));
        }

        @Override
        public final void onGameReady() {
            activity.runOnUiThread(new UiRunnable(this, 0));
        }

        @Override
        public final void onGameLoaded() {
            activity.runOnUiThread(new UiRunnable(this, 2));
        }

        /**
         * The game's mute flag maps onto soundState: true gives SOUND_MUTED (0) and false gives 1.
         * The page then gets forceMuted(true) for 0 and forceMuted(false) for 1, and the icon
         * follows. With a null web view only the state and icon change.
         */
        private void applySoundState(boolean isGameMuted) {
            activity.soundState = isGameMuted ? Stub_Playable_Landscape_Activity.SOUND_MUTED : 1;
            if (activity.soundState == 1) {
                if (activity.webView != null) {
                    activity.webView.evaluateJavascript("window.forceMuted(false);", null);
                }
            } else {
                if (activity.webView != null) {
                    activity.webView.evaluateJavascript("window.forceMuted(true);", null);
                }
            }
            activity.volumeImageView.setImageResource(activity.soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        }

        /**
         * Same steps as applySoundState; for example false sets soundState to 1, sends
         * forceMuted(false) and shows the sound-on icon.
         */
        private void updateSoundState(boolean isGameMuted) {
            activity.soundState = isGameMuted ? Stub_Playable_Landscape_Activity.SOUND_MUTED : 1;
            if (activity.soundState == 1) {
                if (activity.webView != null) {
                    activity.webView.evaluateJavascript("window.forceMuted(false);", null);
                }
            } else {
                if (activity.webView != null) {
                    activity.webView.evaluateJavascript("window.forceMuted(true);", null);
                }
            }
            activity.volumeImageView.setImageResource(activity.soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        }
}
