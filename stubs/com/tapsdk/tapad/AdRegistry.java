package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/* Stand-in for the ad SDK's registry of shown ads: a show registers the listener (or, for the portrait
 * playable screen, the callback) for its screen under a new caller id (the screen's "c_id" extra);
 * the screen looks it up and removes it when it ends. */
public class AdRegistry {
    public static final Map<Integer, AdEventListener> listeners = new ConcurrentHashMap<>();
    public static final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    public static int register(AdEventListener listener) {
        int id = lastId.incrementAndGet();
        listeners.put(id, listener);
        return id;
    }

    public static int register(Callback callback) {
        int id = lastId.incrementAndGet();
        callbacks.put(id, callback);
        return id;
    }

    /** A screen's events for one shown ad: each is logged; the reward, a video error and the close
     *  (the screen dropping its wrapper) reach the wrapped interaction listener. */
    public static class AdEventListener {
        public AdEventListenerWrapper wrapper;

        public AdEventListener(AdEventListenerWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public void setWrapper(AdEventListenerWrapper newWrapper) {
            AdEventListenerWrapper old = wrapper;
            wrapper = newWrapper;
            if (newWrapper == null && old != null && old.listener != null) {
                TapADLogger.d("ad closed");
                old.listener.onAdClose();
            }
        }

        public void onShow(ShowEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onExposure(ExposureEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onClick(ActivationEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onSkippedVideo() {
            TapADLogger.d("video skipped");
        }

        public void onVideoComplete() {
            TapADLogger.d("video complete");
        }

        public void onRewardVerify(int amount, String name) {
            TapADLogger.d("reward " + amount + " " + name);
            if (wrapper != null && wrapper.listener != null) {
                wrapper.listener.onRewardVerify();
            }
        }

        public void onVideoError() {
            TapADLogger.d("video error");
            if (wrapper != null && wrapper.listener != null) {
                wrapper.listener.onVideoError();
            }
        }

        /** The playable screen's close, with what closed it (null when the screen just ended). */
        public void onEvent(AdEventListenerWrapper event) {
            TapADLogger.d("close " + event);
            setWrapper(null);
        }

        public void onPlayableClosed() {
            TapADLogger.d("playable loading page closed");
        }

        public void onSkipAvailable() {
            TapADLogger.d("skip available");
        }

        /** There is no further ad to hand the screen on to. */
        public void requestNextAd(RewardRequest request) {
            request.callback.showNoMoreAds();
        }
    }

    /** The portrait playable screen's events for one shown ad: each is logged; the reward and the
     *  close reach the wrapped interaction listener. */
    public static class Callback {
        public final AdEventListenerWrapper wrapper;

        public Callback(AdEventListenerWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public void onAdShow(ShowEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onAdExpose() {
            TapADLogger.d("exposed");
        }

        public void onAdVisible(ExposureEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onAdClick(ActivationEvent event) {
            TapADLogger.d(event.toString());
        }

        public void onPlayStart() {
            TapADLogger.d("play started");
        }

        public void onSkipClick() {
            TapADLogger.d("skip clicked");
        }

        public void onRewardVerify(int amount, String name) {
            TapADLogger.d("reward " + amount + " " + name);
            if (wrapper.listener != null) {
                wrapper.listener.onRewardVerify();
            }
        }

        public void onAdClose(AdEventListenerWrapper event) {
            TapADLogger.d("close " + event);
            if (wrapper.listener != null) {
                wrapper.listener.onAdClose();
            }
        }
    }
}
