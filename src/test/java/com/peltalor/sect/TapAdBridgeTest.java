/*
 * Checks the page-facing TapAdBridge of a started MainActivity by calling its methods directly and
 * reading back the scripts the app evaluates in its WebView. A shadow records each evaluated
 * script; events() runs pending main-looper work, turns every window.onTapAdEvent call into
 * "placement status" and clears the record, so each check sees only events since the previous one.
 * Log messages under the TapAdBridge tag are checked with logged.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The page's TapAdBridge of a started MainActivity, over the com.tapadn.sdk stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TapAdBridgeTest.RecordingWebView.class)
public class TapAdBridgeTest {

    /** Keeps every script the app evaluates, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every shadowed WebView and outlives a test; startBridge and
         * events clear it.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Robolectric's own handling runs first, then the script is recorded in evaluation
            // order.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    /**
     * The three groups are the single-quoted arguments; for example
     * window.onTapAdEvent('market','loaded','') gives "market loaded", while an argument holding a
     * quote does not match.
     */
    static final Pattern EVENT = Pattern.compile("window\\.onTapAdEvent\\('([^']*)','([^']*)','([^']*)'\\)");

    /**
     * JUnit builds a new instance per test, so each test starts its own activity and bridge.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Must follow the activity field, since startBridge reads it during initialisation.
     */
    TapAdBridge bridge = startBridge();

    TapAdBridge startBridge() {
        // Drops scripts left by earlier tests or setup, then runs the 300 ms of delayed start work
        // whose scripts are kept.
        RecordingWebView.scripts.clear();
        idle(300);
        // Relies on the layout's root being the content frame's first child and the WebView being
        // that root's child at index 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow keeps each object registered with addJavascriptInterface under its name.
        return (TapAdBridge) shadowOf((WebView) root.getChildAt(2)).getJavascriptInterface("TapAdBridge");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs what is posted, then gives the page's events since the last call as "placement status". */
    static List<String> events() {
        // A zero duration runs only tasks already due, such as posted load answers, without moving
        // the clock.
        idle(0);
        List<String> events = new ArrayList<>();
        for (String script : RecordingWebView.scripts) {
            Matcher m = EVENT.matcher(script);
            // Only the first event call in a script is read; scripts without one are ignored.
            if (m.find()) events.add(m.group(1) + " " + m.group(2));
        }
        RecordingWebView.scripts.clear();
        return events;
    }

    static boolean logged(String text) {
        // Logs collected over the whole test are searched, so a message from any earlier step
        // matches.
        return ShadowLog.getLogsForTag("TapAdBridge").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void consentInitialisesTheSdkLogsTheDeviceAndPreloadsBothPlacements() {
        bridge.setAdUnitIds("1001", "1002");
        bridge.initSDKAfterConsent();
        assertEquals(List.of("market loaded", "auction loaded"), events());
        assertTrue(logged("TapADN SDK reflection init complete"));
        assertTrue(logged("Android_ID"));
        assertEquals("true", bridge.isAdReady("market"));
        assertEquals("true", bridge.isAdReady("auction"));
    }

    @Test
    public void deviceIdIsANoticeBeforeConsentAndTheIdentifiersAfter() {
        String before = bridge.getDeviceId();
        assertTrue(before.contains("隐私合规"));
        assertFalse(before.contains("Android_ID"));

        bridge.initSDKAfterConsent();
        events();
        String after = bridge.getDeviceId();
        assertTrue(after, after.contains("Android_ID: "));
        assertTrue(after, after.contains("OAID: 未获取（初始化后会填充）"));
        assertTrue(after, after.matches("(?s).*备用ID: [0-9a-f]{16}\n.*"));
    }

    @Test
    public void loadedAdShowsRewardsAndIsLoadedAgainAfterDismissal() {
        bridge.setAdUnitIds("1001", "1002");
        bridge.initSDKAfterConsent();
        events();
        bridge.loadRewardedAd("market");
        assertEquals(List.of("market loaded"), events());
        assertEquals("true", bridge.isAdReady("market"));

        bridge.showRewardedAd("market");
        // The show reports showing and reward at once; the dismissal starts a new load whose
        // answer arrives when events() idles.
        assertEquals(List.of("market showing", "market reward", "market loaded"), events());
        assertEquals("true", bridge.isAdReady("market"));
    }

    @Test
    public void showWhileTheAdLoadsLeavesThatLoadToFinish() {
        bridge.setAdUnitIds("1001", "1002");
        bridge.initSDKAfterConsent();
        events();
        bridge.loadRewardedAd("market");
        bridge.showRewardedAd("market");
        // the load, the show while it is in flight, then the load's answer
        for (int task = 0; task < 3; task++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("true", bridge.isAdReady("market"));
        assertEquals(List.of("market not_ready", "market loaded"), events());
    }

    @Test
    public void emptyAdUnitIdFailsToLoadAndItsShowIsNotReady() {
        bridge.setAdUnitIds("", "1002");
        bridge.initSDKAfterConsent();
        // An empty ad unit id makes only that placement's load fail; the other still loads.
        assertEquals(List.of("market load_fail", "auction loaded"), events());
        assertTrue(logged("Ad load failed: market - empty ad unit id"));
        assertEquals("false", bridge.isAdReady("market"));

        bridge.showRewardedAd("market");
        // A show of the failed placement reports not_ready and then a second load that fails
        // again.
        assertEquals(List.of("market not_ready", "market load_fail"), events());
    }

    @Test
    public void placeholderIdsUnknownPlacementAndShowBeforeAnyLoadGiveErrors() {
        bridge.initSDKAfterConsent();
        // With no ad unit ids set, initialising reports an error for both placements.
        assertEquals(List.of("market error", "auction error"), events());

        bridge.setAdUnitIds("1001", "1002");
        bridge.loadRewardedAd("shop");
        bridge.showRewardedAd("market");
        assertEquals(List.of("shop error", "market error"), events());
        assertEquals("false", bridge.isAdReady("market"));
    }

    @Test
    public void exitAppFinishesTheActivityAndAsksToEndTheProcess() {
        List<Integer> exits = new ArrayList<>();
        SecurityManager old = System.getSecurityManager();
        // The replacement allows every permission but exit, recording the status and throwing so
        // the test JVM keeps running; finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused in tests");
            }
        });
        try {
            bridge.exitApp();
            // Runs work the exit call posted to the main looper.
            idle(0);
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
        assertEquals(List.of(0), exits);
    }
}
