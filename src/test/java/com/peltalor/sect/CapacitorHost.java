/*
 * Test helpers that start Capacitor's bridge activity under Robolectric and drive a plug-in method
 * through the JavaScript interface the page uses. A call posts one JSON message and waits for a
 * marker task queued behind it on the bridge's thread. It then drains the main looper and reads
 * back the last script evaluated in the WebView, which carries the call's answer.
 */
package com.peltalor.sect;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.MessageHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Capacitor's own BridgeActivity under Robolectric, and plug-in calls posted as the page posts them. */
public class CapacitorHost {

    public static BridgeActivity start() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        return Robolectric.buildActivity(BridgeActivity.class).setup().get();
    }

    /** Posts one call, lets the plug-in thread and the main looper run, and returns the page's answer. */
    public static String call(BridgeActivity activity, String pluginId, String method, String options)
            throws InterruptedException {
        Bridge bridge = activity.getBridge();
        MessageHandler handler =
                (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
        // The callback id comes from the nanosecond clock so each call gets its own id; options is
        // spliced in as raw JSON, so callers pass an object literal such as {}.
        handler.postMessage("{\"callbackId\":\"" + System.nanoTime() + "\",\"pluginId\":\"" + pluginId
                + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        CountDownLatch done = new CountDownLatch(1);
        // The marker runs only after work queued before it on the bridge's thread. The await
        // result is not checked, so after 10 s the method goes on and returns whatever script was
        // evaluated last.
        bridge.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
    }
}
