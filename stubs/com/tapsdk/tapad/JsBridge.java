package com.tapsdk.tapad;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;

/**
 * Stand-in for the ad SDK's "Android" JavaScript object of MRAIDWebView: the environment the MRAID
 * script reads, and the page's game calls handed to the lifecycle listener.
 */
public class JsBridge {
    private final MRAIDWebView webView;
    public EventTracker eventTracker;
    public GameLifeCircleListener gameLifeCircleListener;

    public JsBridge(Activity activity, MRAIDWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getEnvironmentDetails() {
        return "{\"version\":\"3.0\",\"sdk\":\"tapad\",\"appId\":\"" + webView.getContext().getPackageName() + "\"}";
    }

    /** window.gameReady(): the game is ready to play. */
    @JavascriptInterface
    public void onGameReady() {
        if (gameLifeCircleListener != null) {
            gameLifeCircleListener.onGameReady();
        }
    }

    /** super_html.game_ready(): the game boots its engine and starts. */
    @JavascriptInterface
    public void superHtmlGameReady() {
        if (gameLifeCircleListener != null) {
            gameLifeCircleListener.onGameStart();
        }
    }

    /** window.install(): the game's own install button. */
    @JavascriptInterface
    public void onInstall() {
        if (gameLifeCircleListener != null) {
            gameLifeCircleListener.onShowInteraction();
        }
    }
}
