package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;

/** Stand-in for the ad SDK's answer to LifeCycleListener's mute query: 1 once shown, 0 once loaded. */
public final class GameMutedListener implements MRAIDWebView.MutedStateListener {
    private final LifeCycleListener listener;
    private final int code;

    public GameMutedListener(LifeCycleListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void onMutedResult(boolean muted) {
        if (code == 1) {
            LifeCycleListener.dispatchApplySoundState(listener, muted);
        } else {
            LifeCycleListener.dispatchUpdateSoundState(listener, muted);
        }
    }
}
