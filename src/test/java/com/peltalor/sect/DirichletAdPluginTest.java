/*
 * Drives the DirichletAd plug-in through the Capacitor bridge and checks each answer the page
 * would receive. Before each test the application's init flag and the manager's stored config are
 * reset, and then a fresh bridge activity is built. This gives every test an uninitialised SDK, so
 * the tests do not depend on the order they run in.
 */
package com.peltalor.sect;

import static org.junit.Assert.assertTrue;

import com.getcapacitor.BridgeActivity;
import com.tapsdk.tapad.TapAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DirichletAd plug-in as Capacitor registers it and the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class DirichletAdPluginTest {

    BridgeActivity activity;

    @Before
    public void startHost() {
        DirichletApplication.sdkInitialized = false;
        TapAdManager.get().tapAdConfig = null;
        activity = CapacitorHost.start();
    }

    String call(String method, String options) throws InterruptedException {
        return CapacitorHost.call(activity, "DirichletAd", method, options);
    }

    /**
     * Checks by substring, since the evaluated script wraps the JSON answer in the bridge's
     * callback code; the whole answer becomes the failure message.
     */
    static void assertAnswer(String expected, String answer) {
        assertTrue(answer, answer.contains(expected));
    }

    /**
     * Builds the exact rejection fragment, so the message must match in full, down to its final
     * punctuation.
     */
    static void assertRejected(String message, String answer) {
        assertAnswer("\"success\":false,\"error\":{\"message\":\"" + message + "\"}", answer);
    }

    @Test
    public void initSdkThenLoadResolvesAndTheAdCountsAsLoaded() throws Exception {
        assertAnswer("\"success\":true", call("initSdk", "{}"));
        // The plug-in's initSdk goes through the same static flag that the application's own init
        // sets.
        assertTrue(DirichletApplication.sdkInitialized);

        assertAnswer("\"loaded\":false", call("isAdLoaded", "{}"));
        assertAnswer("\"success\":true", call("loadRewardedAd", "{\"spaceId\":\"1045203\"}"));
        assertAnswer("\"loaded\":true", call("isAdLoaded", "{}"));
    }

    @Test
    public void loadBeforeInitRejectsWithTheSdkMessageAndLeavesNothingLoaded() throws Exception {
        assertRejected("TapAdSdk is not initialized",
                call("loadRewardedAd", "{\"spaceId\":\"1045203\"}"));
        assertAnswer("\"loaded\":false", call("isAdLoaded", "{}"));
    }

    @Test
    public void loadRejectsAMissingEmptyOrNonNumericSpaceId() throws Exception {
        // A missing key and an empty string get the same message, while a non-numeric string gets
        // its own.
        assertRejected("spaceId is required", call("loadRewardedAd", "{}"));
        assertRejected("spaceId is required", call("loadRewardedAd", "{\"spaceId\":\"\"}"));
        assertRejected("spaceId must be a numeric string",
                call("loadRewardedAd", "{\"spaceId\":\"abc\"}"));
    }

    @Test
    public void showBeforeALoadRejects() throws Exception {
        assertRejected("No ad loaded. Call loadRewardedAd first.", call("showRewardedAd", "{}"));
    }
}
