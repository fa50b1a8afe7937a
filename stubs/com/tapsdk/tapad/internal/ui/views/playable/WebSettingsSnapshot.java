package com.tapsdk.tapad.internal.ui.views.playable;

/** Stand-in for the ad SDK's copy of a WebView's settings, taken before MRAIDWebView changes them. */
public class WebSettingsSnapshot {
    public final boolean javaScriptEnabled;
    public final boolean domStorageEnabled;
    public final boolean mediaPlaybackRequiresUserGesture;
    public final int mixedContentMode;

    public WebSettingsSnapshot(WebSettingsSnapshotBuilder builder) {
        javaScriptEnabled = builder.javaScriptEnabled;
        domStorageEnabled = builder.domStorageEnabled;
        mediaPlaybackRequiresUserGesture = builder.mediaPlaybackRequiresUserGesture;
        mixedContentMode = builder.mixedContentMode;
    }

    public static class WebSettingsSnapshotBuilder {
        public boolean javaScriptEnabled;
        public boolean domStorageEnabled;
        public boolean mediaPlaybackRequiresUserGesture;
        public int mixedContentMode;
    }
}
