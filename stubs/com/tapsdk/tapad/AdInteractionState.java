/*
 * Keeps an ad's download state code, starting at 1, and reports each change to the listeners and
 * then the callback; a start event sets 5 at once, a collapse turns 2 into 3, a detach clears the
 * listeners.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the ad SDK's interaction (download) state of an ad: 1 not started, 2 downloading,
 * 3 paused, 4 downloaded, 5 failed. No download can run here (no network): a start fails at once. */
public class AdInteractionState {
    public final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Callback callback;
    private AdInfo adInfo;
    private int state = 1;

    public interface Callback {
        void onStateChanged(int state);
    }

    public static class DownloadStartEvent {
    }

    public static class CollapseAction {
    }

    /** Opens the downloaded APK of the ad's app. */
    public static class OpenFileAction {
        public final AdInfo adInfo;

        public OpenFileAction(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    /** Installs the ad's app. */
    public static class InstallAction {
        public final AdInfo adInfo;

        public InstallAction(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    public AdInteractionState(Activity activity, Callback callback, Object options, AdType adType) {
        this.callback = callback;
    }

    public void bind(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return 0;
    }

    public void dispatch(Object event) {
        if (event instanceof DetachEvent) {
            listeners.clear();
        } else if (event instanceof DownloadStartEvent) {
            TapADLogger.d("download of " + (adInfo != null ? adInfo.appInfo.packageName : null)
                    + " failed: no network here");
            setState(5);
        } else if (event instanceof CollapseAction && state == 2) {
            setState(3);
        } else if (event instanceof OpenFileAction || event instanceof InstallAction) {
            TapADLogger.d("no APK of " + (adInfo != null ? adInfo.appInfo.packageName : null)
                    + " to install: no download ran");
        }
    }

    private void setState(int newState) {
        state = newState;
        for (DownloadStateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }
}
