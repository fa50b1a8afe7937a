/*
 * Runs the SDK's playable ad screens, portrait and landscape, under Robolectric. Each test
 * initialises the SDK and sets the SDK's playable page to the packaged index.html, so a show opens
 * a playable screen. Animation frames are paused, so only idleFor moves time. show() reuses the
 * reward-video test's loader with space id 9, and events records the reward and close callbacks in
 * order. Tests change the AdInfo in the intent to reach cases such as missing trackers, app info
 * or extras, and the @After sets the page back to null for other tests.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.JsBridge;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

/** The SDK's playable screens, opened by the SDK's show call for an HTML ad. */
@RunWith(RobolectricTestRunner.class)
public class PlayableScreensTest {

    static final String PAGE = "file:///android_asset/index.html";
    /**
     * Shared with the listener that show installs; it gathers reward;, close; and error; tokens in
     * the order they arrive.
     */
    final StringBuilder events = new StringBuilder();
    Activity host;

    @Before
    public void initSdk() {
        // Clearing the flag first makes initializeSdk run again for this test's fresh application.
        DirichletApplication.sdkInitialized = false;
        DirichletApplication.initializeSdk();
        TapAdNative.playablePageUrl = PAGE;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Frames are paused after the host is set up, so the screen's animations advance only when
        // a test idles the looper.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void videoAgain() {
        TapAdNative.playablePageUrl = null;
    }

    Intent show() {
        return RewardVideoScreenTest.show(host, 9, events);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a TextView's current text by id, for the countdown and skip labels.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The page loads in the screen's MRAIDWebView, finishes (its MRAID script runs), and the game is in. */
    static void loadPage(WebView webView) {
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(webView, PAGE);
        // Answers the last evaluated script's callback with null, as a run that returned no value,
        // so the screen goes on past its page setup.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
    }

    /** Counts down 30 s with skip offered, rewards, then closes on the close button. */
    void playToTheEnd(ActivityController<? extends Activity> controller) {
        Activity screen = controller.get();
        assertEquals("试玩 30 秒后可获得奖励", text(screen, R.id.rewardCountDownTimeTextView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.skipTextView).getVisibility());
        assertEquals("跳过", text(screen, R.id.skipTextView));
        // 10 s into the 30 s countdown, 30 − 10 = 20 s remain, and events is still empty because
        // the reward waits for the full countdown.
        idle(10000);
        assertEquals("试玩 20 秒后可获得奖励", text(screen, R.id.rewardCountDownTimeTextView));
        assertEquals("", events.toString());

        // The remaining 20 s reach zero: the reward callback fires once, the complete view appears
        // and the skip control becomes a close control.
        idle(20000);
        assertEquals("已获得奖励", text(screen, R.id.rewardCountDownTimeTextView));
        assertEquals("reward;", events.toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playableCompleteView).getVisibility());
        assertEquals("关闭", text(screen, R.id.skipTextView));

        // The close event is checked only after finish, pause, stop and destroy have all run.
        screen.findViewById(R.id.skipTextView).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("reward;close;", events.toString());
    }

    @Test
    public void portraitScreenPlaysThePageCountsDownRewardsAndCloses() {
        Intent intent = show();
        assertEquals(Stub_Playable_Portrait_Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Stub_Playable_Portrait_Activity> controller =
                Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup();
        loadPage(controller.get().webView);
        playToTheEnd(controller);
        // The closed screen no longer keeps its caller's entry in the callbacks registry, keyed by
        // the c_id extra.
        assertFalse(AdRegistry.callbacks.containsKey(intent.getIntExtra("c_id", 0)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenPlaysThePageCountsDownRewardsAndCloses() {
        Intent intent = show();
        assertEquals(Stub_Playable_Landscape_Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Stub_Playable_Landscape_Activity> controller =
                Robolectric.buildActivity(Stub_Playable_Landscape_Activity.class, intent).setup();
        loadPage(controller.get().webView);
        playToTheEnd(controller);
        // The landscape run checks the listeners registry instead, under the same c_id key.
        assertFalse(AdRegistry.listeners.containsKey(intent.getIntExtra("c_id", 0)));
    }

    /** The page's game-ready call for an ad whose tracker object has no exposure tracker shows the
     *  game (the view-monitor URLs stand in for the exposure tracker). */
    @Test
    public void portraitScreenShowsTheGameForAnAdWithoutAnExposureTracker() {
        Intent intent = show();
        ((AdInfo) intent.getParcelableExtra("data")).tapADTrackerObject.exposureTrackerObject = null;
        Stub_Playable_Portrait_Activity screen =
                Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup().get();
        loadPage(screen.webView);
        gameReady(screen.webView);
        assertEquals(View.VISIBLE, screen.drawerView.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenShowsTheGameForAnAdWithoutAnExposureTracker() {
        Intent intent = show();
        ((AdInfo) intent.getParcelableExtra("data")).tapADTrackerObject.exposureTrackerObject = null;
        Stub_Playable_Landscape_Activity screen =
                Robolectric.buildActivity(Stub_Playable_Landscape_Activity.class, intent).setup().get();
        loadPage(screen.webView);
        gameReady(screen.webView);
        assertEquals(View.VISIBLE, screen.drawerView.getVisibility());
    }

    /** The page's game calls window.gameReady(), which reaches the screen through the "Android" object. */
    static void gameReady(WebView webView) {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("Android")).onGameReady();
    }

    /** The drawer binds an ad without app info (title and text stay empty). */
    @Test
    public void portraitDrawerBindsAnAdWithoutAppInfo() {
        Intent intent = show();
        ((AdInfo) intent.getParcelableExtra("data")).appInfo = null;
        ActivityController<Stub_Playable_Portrait_Activity> controller =
                Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup();
        loadPage(controller.get().webView);
        gameReady(controller.get().webView);
        // Idling 0 ms runs whatever the ready call posted to the main looper before the drawer's
        // texts are read.
        idle(0);
        assertEquals(View.VISIBLE, controller.get().drawerView.getVisibility());
        assertEquals("", controller.get().drawerView.descView.getText().toString());
        assertEquals("去看看", controller.get().drawerView.interactionView.getText().toString());
    }

    /** A download ad's drawer bound without a controller (the screens always pass one) takes a tap
     *  on its button as a plain click: the listener hears it and the landing page opens. */
    @Test
    public void drawerWithoutControllerTakesATapOnItsDownloadButton() {
        AdInfo ad = show().getParcelableExtra("data");
        ad.btnInteractionInfo.interactionType = 1;
        ad.appInfo.packageName = "com.example.game";
        PlayableDrawerInteractionView drawer = new PlayableDrawerInteractionView(host);
        StringBuilder clicks = new StringBuilder();
        // The null argument is the controller; the lambda records each click's position, so
        // exactly one button click must show up.
        drawer.bindAd(ad, host, null, event -> clicks.append(event.position).append(';'));
        // Cleared first, so the next started activity read is the one the tap opens, whose data
        // must be the ad's landing URL.
        shadowOf(host).clearNextStartedActivities();
        drawer.interactionView.performClick();
        assertEquals("button;", clicks.toString());
        assertEquals(ad.btnInteractionInfo.landingUrl, shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachScreenFinishesAtOnceWithoutItsExtras() {
        Intent portrait = show();
        // Portrait loses c_id and landscape loses request; either missing extra must make the
        // screen finish during setup.
        portrait.removeExtra("c_id");
        assertTrue(Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, portrait).setup().get()
                .isFinishing());
        // setClass points the show's intent at the landscape screen, since without the land
        // qualifier the show names the portrait one.
        Intent landscape = show().setClass(host, Stub_Playable_Landscape_Activity.class);
        landscape.removeExtra("request");
        assertTrue(Robolectric.buildActivity(Stub_Playable_Landscape_Activity.class, landscape).setup().get()
                .isFinishing());
    }
}
