/*
 * Capacitor plugin that lets the web layer start the TapAd SDK, load one rewarded video and show
 * it. initSdk hands off to DirichletApplication.initializeSdk. loadRewardedAd checks the space id,
 * then on the UI thread asks a lazily created TapAdNative for a video and passes this plugin and
 * the pending call to a RewardVideoLoadListener. In this class only the two static setters assign
 * adLoaded and rewardVideoAd, so isAdLoaded and showRewardedAd stay negative until they are
 * called. The expected order is initSdk, then loadRewardedAd, then showRewardedAd.
 */
package com.peltalor.sect;

import android.app.Activity;
import android.util.Log;

import com.getcapacitor.annotation.CapacitorPlugin;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import ads.RewardInteractionListener;
import ads.RewardVideoLoadListener;

@CapacitorPlugin(name = "DirichletAd")
public class DirichletAdPlugin extends Plugin {

    private static final String TAG = "DirichletAd";
    private TapAdNative tapAdNative;
    private TapRewardVideoAd rewardVideoAd;
    private boolean adLoaded = false;

    /**
     * Public and static so classes outside this package that hold the plugin instance can record a
     * load result; nothing inside this class assigns adLoaded or rewardVideoAd.
     */
    public static void setAdLoaded(DirichletAdPlugin plugin, boolean val) {
        plugin.adLoaded = val;
    }

    public static void setRewardVideoAd(DirichletAdPlugin plugin, TapRewardVideoAd ad) {
        plugin.rewardVideoAd = ad;
    }

    @PluginMethod
    public void initSdk(PluginCall call) {
        try {
            // initializeSdk logs and returns without throwing when the SDK is already set up, when
            // no Application instance exists, or when init fails, so the call resolves in all
            // those cases.
            DirichletApplication.initializeSdk();
            call.resolve();
        } catch (Exception e) {
            Log.e(TAG, "initSdk failed", e);
            call.reject("SDK init failed: " + e.getMessage());
        }
    }

    @PluginMethod
    public void isAdLoaded(PluginCall call) {
        JSObject ret = new JSObject();
        // Both conditions must hold: a true flag with a null ad, or an ad with a false flag,
        // reports loaded as false.
        ret.put("loaded", adLoaded && rewardVideoAd != null);
        call.resolve(ret);
    }

    @PluginMethod
    public void loadRewardedAd(final PluginCall call) {
        // The null default means a missing key and an empty string are both rejected by the check
        // below.
        String spaceIdText = call.getString("spaceId", null);
        if (spaceIdText == null || spaceIdText.isEmpty()) {
            call.reject("spaceId is required");
            return;
        }

        final long spaceId;
        try {
            // For example "1001" becomes 1001, while "12a" or a number beyond the long range
            // throws and is rejected.
            spaceId = Long.parseLong(spaceIdText);
        } catch (NumberFormatException e) {
            call.reject("spaceId must be a numeric string");
            return;
        }

        final Activity act = getActivity();
        if (act == null || act.isFinishing()) {
            call.reject("Activity is not available");
            return;
        }

        // The call is not settled here; it stays open until the load listener or the catch in
        // doLoadRewardedAd settles it.
        act.runOnUiThread(() -> doLoadRewardedAd(act, spaceId, call));
    }

    private void doLoadRewardedAd(final Activity act, final long spaceId, final PluginCall call) {
        try {
            // Created once with the first usable activity and reused for every later load.
            if (tapAdNative == null) {
                tapAdNative = TapAdManager.get().createAdNative(act);
            }

            AdRequest request = new AdRequest.Builder()
                    .withSpaceId(spaceId)
                    .build();

            // The listener receives this plugin and the call, so from here it is responsible for
            // settling the call.
            tapAdNative.loadRewardVideoAd(request, new RewardVideoLoadListener(this, call));
        } catch (Exception e) {
            Log.e(TAG, "loadRewardedAd exception", e);
            call.reject("Failed to load ad: " + e.getMessage());
        }
    }

    @PluginMethod
    public void showRewardedAd(final PluginCall call) {
        if (!adLoaded || rewardVideoAd == null) {
            call.reject("No ad loaded. Call loadRewardedAd first.");
            return;
        }

        final Activity act = getActivity();
        if (act == null || act.isFinishing()) {
            call.reject("Activity is not available");
            return;
        }

        act.runOnUiThread(() -> doShowRewardedAd(call, act));
    }

    private void doShowRewardedAd(final PluginCall call, final Activity act) {
        try {
            // A new one-element array per show, so each show starts at false and the listener gets
            // a mutable holder.
            final boolean[] rewarded = {false};
            // The listener is attached before showRewardVideoAd so callbacks from this show reach
            // it.
            rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this, rewarded, call));
            rewardVideoAd.showRewardVideoAd(act);
        } catch (Exception e) {
            Log.e(TAG, "showRewardedAd exception", e);
            call.reject("Failed to show ad: " + e.getMessage());
        }
    }
}
