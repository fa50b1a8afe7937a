/*
 * Receives game lifecycle callbacks from the playable web view and applies them to the portrait
 * playable activity, reading and writing that activity's public fields directly. Each callback
 * posts its work with runOnUiThread, so all view changes and flag updates happen on the UI thread.
 * The shown flag is shared with the activity, so onGameLoaded and onGameReady together send
 * onAdShow at most once, whichever runs first. A game load removes the loading page and starts the
 * reward countdown. A game ready event binds the drawer and compliance views and then copies the
 * game's mute state into the activity.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.GameLifeCircleListener;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.PermissionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Keeps the activity and loading page that the activity's initViews passes in; hostActivity is the
 * activity handed to drawer clicks.
 */
public final class PlayableEventListener implements GameLifeCircleListener {
    private final Stub_Playable_Portrait_Activity stub;
    private final PlayableLoadingPageView loadingView;
    private final Activity hostActivity;

    public PlayableEventListener(
        Stub_Playable_Portrait_Activity stub,
        PlayableLoadingPageView loadingView,
        Activity hostActivity
    ) {
        this.stub = stub;
        this.loadingView = loadingView;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onGameStart() {
        stub.runOnUiThread(() -> showSkipButton());
    }

    /**
     * onPlayStart is sent only the first time a game start arrives, because playStartReported
     * stays true afterwards.
     */
    private void showSkipButton() {
        if (stub.playableCallback != null && !stub.playStartReported) {
            stub.playStartReported = true;
            stub.playableCallback.onPlayStart();
        }

        if (stub.rewardManager != null) {
            // Only state 1 advances to 2 here; states 2 and 3 are kept as they are.
            if (stub.rewardManager.state == 1) {
                stub.rewardManager.state = 2;
            }

            // State 3 labels the button close and every other state labels it skip; showing the
            // text and divider while hiding the placeholder undoes the skip-style 0 layout set in
            // initViews.
            if (stub.rewardManager.state != 3) {
                stub.skipText.setText(R.string.tapad_btn_skip);
            } else {
                stub.skipText.setText(R.string.tapad_btn_close);
            }
            stub.skipText.setVisibility(View.VISIBLE);
            stub.skipDivider.setVisibility(View.VISIBLE);
            stub.volumePlaceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onGameLoaded() {
        stub.runOnUiThread(() -> finishLoading(loadingView));
    }

    @Override
    public final void onShowInteraction() {
        stub.runOnUiThread(() -> performDrawerButtonClick(hostActivity));
    }

    @Override
    public final void onGameReady() {
        stub.runOnUiThread(() -> showPlayableContent(loadingView));
    }

    private void performDrawerButtonClick(Activity activity) {
        // The click is suppressed when interaction type 1 is configured and the controller is
        // already in state 2.
        if (stub.drawerView == null || (stub.adInfo.btnInteractionInfo != null
                && stub.adInfo.btnInteractionInfo.interactionType == 1
                && stub.playableController != null && stub.playableController.getState() == 2)) {
            return;
        }
        stub.drawerView.handleAdClick(activity, 0);
    }

    /**
     * Handles the game-loaded event: sends show and expose once each, fires exposure tracking,
     * removes the loading page and drives the reward countdown.
     */
    private void finishLoading(PlayableLoadingPageView view) {
        if (stub.playableCallback != null && !stub.shownReported) {
            stub.shownReported = true;
            stub.playableCallback.onAdShow(Stub_Playable_Portrait_Activity.buildPlayableShownEvent(stub));
        }
        if (stub.playableCallback != null && !stub.exposureReported) {
            stub.exposureReported = true;
            stub.playableCallback.onAdExpose();
        }
        final AdInfo adInfo = stub.adInfo;
        TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
        ExposureTrackerObject exposureTrackerObject;
        // Uses the plain monitor URLs when there is no enabled exposure tracker, and otherwise
        // lets the tracker report, so each call reports through exactly one of the two paths.
        if (tapADTrackerObject == null || (exposureTrackerObject = tapADTrackerObject.exposureTrackerObject) == null || !exposureTrackerObject.enabled) {
            MonitorReporter.report(
                adInfo.viewMonitorUrls,
                null,
                adInfo.getViewMonitorHeaderListWrapper()
            );
        } else {
            exposureTrackerObject.reportExposure();
        }
        if (stub.exposureHelper != null) {
            stub.exposureHelper.markReady();
            stub.exposureHelper.resume();
            stub.exposureHelper.resume();
        }
        // The loading page is destroyed and detached from rootLayout here, on load, not on game
        // ready.
        view.destroy();
        stub.rootLayout.removeView(view);
        if (stub.rewardManager != null) {
            // No resume is sent while the permission checker shows its dialog for this activity,
            // so the countdown stays paused under that dialog.
            if (!PermissionChecker.Holder.INSTANCE.isShowing(stub)) {
                stub.rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
            }
            if (stub.rewardManager.state == 1) {
                stub.rewardManager.state = 2;
            }
            // handleCountDown runs after the state bump, so a manager still in state 1 is already
            // in state 2 when it runs.
            stub.rewardManager.handleCountDown();
        }
    }

    /**
     * Receives the answer from queryGameMuted. Muted true gives soundState 0 and false gives 1,
     * and the same value is pushed back to the page with forceMuted so the page and the icon
     * agree.
     */
    private void setMuted(boolean muted) {
        stub.soundState = !muted ? 1 : 0;

        if (stub.soundState == 1) {
            if (stub.webView != null) {
                stub.webView.evaluateJavascript("window.forceMuted(false);", null);
            }
        } else {
            if (stub.webView != null) {
                stub.webView.evaluateJavascript("window.forceMuted(true);", null);
            }
        }
        stub.volumeImage.setImageResource(stub.soundState == 1
                ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
    }

    /**
     * Handles the game-ready event; unlike finishLoading it sends no onAdExpose and does not
     * remove the loading page.
     */
    private void showPlayableContent(PlayableLoadingPageView view) {
        if (stub.playableCallback != null && !stub.shownReported) {
            stub.shownReported = true;
            stub.playableCallback.onAdShow(Stub_Playable_Portrait_Activity.buildPlayableShownEvent(stub));
        }
        final AdInfo adInfo = stub.adInfo;
        TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
        if (tapADTrackerObject == null || tapADTrackerObject.exposureTrackerObject == null || !tapADTrackerObject.exposureTrackerObject.enabled) {
            MonitorReporter.report(
                adInfo.viewMonitorUrls,
                null,
                adInfo.getViewMonitorHeaderListWrapper()
            );
        } else {
            tapADTrackerObject.exposureTrackerObject.reportExposure();
        }
        if (stub.exposureHelper != null) {
            stub.exposureHelper.resume();
        }
        // Marks the page as ready, and enters the game only if the page has finished loading and
        // was not closed.
        view.gameReady = true;
        if (!view.closed && view.loadFinished) {
            view.enterGame();
        }
        // The drawer stays hidden from initViews until this point. It is bound with
        // lifecycleCallback, so drawer activations reach dispatchActivateEvent.
        stub.drawerView.setVisibility(View.VISIBLE);
        stub.drawerView.bindAd(stub.adInfo, stub, stub.playableController, stub.lifecycleCallback);
        stub.complianceView.bindAd(stub, stub.adInfo);
        if (stub.rewardManager != null && !PermissionChecker.Holder.INSTANCE.isShowing(stub)) {
            stub.rewardManager.dispatchEvent(new RewardManager.ResumeEvent());
        }
        // Asks the game for its current mute state and passes the answer to setMuted.
        stub.webView.queryGameMuted(this::setMuted);
    }
}
