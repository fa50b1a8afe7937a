package com.tapsdk.tapad;

import android.webkit.ValueCallback;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;

/**
 * Stand-in for the ad SDK's result callback of the MRAID script that MRAIDWebView injects once the
 * page has finished loading: the game page is then loaded, which it tells the lifecycle listener.
 */
public class ScriptResultCallback implements ValueCallback<String> {
    private final MRAIDWebView webView;

    public ScriptResultCallback(MRAIDWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        JsBridge bridge = webView.jsBridge;
        if (bridge != null && bridge.gameLifeCircleListener != null) {
            bridge.gameLifeCircleListener.onGameLoaded();
        }
    }
}
