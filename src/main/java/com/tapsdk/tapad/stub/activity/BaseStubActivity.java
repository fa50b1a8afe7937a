/*
 * Abstract full-screen ad activity whose state lives in an ActivityLifecycleDelegate. onCreate
 * reads the ad info, request and callback id from the intent extras, builds an
 * InterstitialAdDelegate, picks a black or transparent background, looks up the bridge registered
 * for the callback id and sets the built view; any failure finishes the activity. The overlay
 * callbacks and onPause, onResume and onDestroy all reach through the same delegate chain and
 * null-check every link, so they tolerate a setup that stopped partway. onDestroy undoes the
 * onCreate work: it stops the player, detaches interaction and holder objects, reports the display
 * once and removes the bridge registration.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.ActivityLifecycleDelegate;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.aa;
import com.tapsdk.tapad.ba;
import com.tapsdk.tapad.ca;
import com.tapsdk.tapad.cf;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.fa;
import com.tapsdk.tapad.InterstitialAdDelegate;
import com.tapsdk.tapad.ObservabilityManager;
import com.tapsdk.tapad.internal.ui.overlay.OverlayManager;
import com.tapsdk.tapad.internal.ui.views.AppIconView;
import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.j5;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.m0_2;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;
import com.tapsdk.tapad.o4;
import com.tapsdk.tapad.pk;
import com.tapsdk.tapad.te;
import com.tapsdk.tapad.um;
import com.tapsdk.tapad.w9;
import com.tapsdk.tapad.y9;

import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class BaseStubActivity extends Activity implements OverlayManager.Listener {

    /**
     * Assigned in onCreate before the extras are checked, so it is non-null after onCreate even
     * when setup failed; its own fields may still be null.
     */
    public ActivityLifecycleDelegate lifecycleDelegate;

    // Marks the player as paused by an overlay and pauses it while it is playing
    @Override
    public final void onOverlayShown() {
        // Each link can be null after a failed onCreate or after onDestroy cleared the player,
        // hence the nested checks.
        ActivityLifecycleDelegate delegate = lifecycleDelegate;
        if (delegate != null) {
            InterstitialAdDelegate adDelegate = delegate.e;
            if (adDelegate != null) {
                y9 components = adDelegate.d;
                if (components != null) {
                    ba playback = components.f;
                    if (playback != null) {
                        te player = playback.g;
                        if (player != null) {
                            player.a.c();
                        }
                        // Set here and cleared again in onOverlayClosed, so the two callbacks
                        // always act as a pair.
                        playback.p = true;
                        te currentPlayer = playback.g;
                        if (currentPlayer != null && currentPlayer.a.c()) {
                            playback.g.pause();
                        }
                    }
                }
            }
        }
    }

    // Clears the overlay pause flag and restarts the player if it was started before
    @Override
    public final void onOverlayClosed() {
        ActivityLifecycleDelegate delegate = lifecycleDelegate;
        if (delegate != null) {
            InterstitialAdDelegate adDelegate = delegate.e;
            if (adDelegate != null) {
                y9 components = adDelegate.d;
                if (components != null) {
                    ba playback = components.f;
                    if (playback != null) {
                        playback.p = false;
                        // The player is restarted only when playback.k is set; otherwise closing
                        // the overlay leaves it stopped.
                        if (playback.k) {
                            te player = playback.g;
                            if (player != null) {
                                player.start();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The empty body ignores the back key, so pressing back does not finish this activity.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only on API 26: Android 8.0 rejects a fixed orientation on translucent activities, so
        // mActivityInfo is reset through reflection, and this must happen before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo info = (ActivityInfo) field.get(this);
                // An unspecified orientation needs no reset, so the field is written only when some
                // other orientation was set.
                if (info != null && info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
                // Puts the Field's accessible flag back after the write.
                field.setAccessible(false);
            } catch (Exception e) {
                TapADLogger.e("BaseStubActivity: Failed to clear orientation for Android 8.0", e);
            }
        }

        super.onCreate(savedInstanceState);

        ActivityLifecycleDelegate delegate = new ActivityLifecycleDelegate(this);
        lifecycleDelegate = delegate;
        // Extras are checked in order (extras, "data", "request", "c_id"); the first one missing
        // logs and falls through to the shared finish() at the end.
        Bundle extras = getIntent().getExtras();
        String error;
        if (extras == null) {
            error = "ActivityLifecycleDelegate: No intent extras provided";
            TapADLogger.e(error);
            TapADLogger.e("ActivityLifecycleDelegate: Failed to extract intent data");
        } else if ((delegate.b = (AdInfo) extras.getParcelable("data")) == null) {
            error = "ActivityLifecycleDelegate: No ad info provided";
            TapADLogger.e(error);
            TapADLogger.e("ActivityLifecycleDelegate: Failed to extract intent data");
        } else if ((AdRequest) extras.getParcelable("request") == null) {
            error = "ActivityLifecycleDelegate: No ad request provided";
            TapADLogger.e(error);
            TapADLogger.e("ActivityLifecycleDelegate: Failed to extract intent data");
        } else if ((delegate.c = extras.getInt("c_id", Integer.MIN_VALUE)) != Integer.MIN_VALUE) {
            // "ad_type" defaults to 1 when the extra is absent.
            int adType = delegate.d = extras.getInt("ad_type", 1);
            InterstitialAdDelegate adDelegate;
            try {
                // If the factory throws, the activity finishes and returns here, skipping the
                // shared failure logs at the end.
                adDelegate = delegate.e = com.tapsdk.tapad.p_2.a(this, delegate.b, delegate.c, adType);
            } catch (Exception e) {
                um.a(e, new StringBuilder("ActivityLifecycleDelegate: Failed to create ad delegate: "));
                TapADLogger.e("BaseStubActivity: Failed to initialize lifecycle delegate");
                finish();
                return;
            }
            try {
                AdInfo adInfo = adDelegate.b;
                if (adInfo != null) {
                    RenderStyles renderStyles = adInfo.renderStyles;
                    // renderStyles.c equal to 0 selects the black variant; any other value, or
                    // missing render styles or ad info, selects the transparent one.
                    if (renderStyles != null && renderStyles.c == 0) {
                        m0_2.a_2.b(this);
                        getWindow().setBackgroundDrawableResource(android.R.color.black);
                    } else {
                        m0_2.a_2.c(this);
                        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                } else {
                    m0_2.a_2.c(this);
                    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
            } catch (Exception e) {
                // If choosing a style throws, the black variant is used.
                m0_2.a_2.b(delegate.a);
                delegate.a.getWindow().setBackgroundDrawableResource(android.R.color.black);
            }
            InterstitialAdDelegate currentDelegate = delegate.e;
            Integer callbackId = currentDelegate.c;
            // The bridge registered under the callback id must exist before the view is built
            if ((currentDelegate.e = aa.a.get(callbackId)) != null) {
                try {
                    ActivityLifecycleDelegate lifecycle = lifecycleDelegate;
                    final RelativeLayout contentView;
                    try {
                        contentView = lifecycle.e.a();
                        lifecycle.a(contentView);
                        AdInfo shownAd = lifecycle.e.b;
                        long keepTime;
                        if (shownAd != null) {
                            keepTime = shownAd.interstitialAdKeepTime;
                        } else {
                            keepTime = 0L;
                        }
                        // For example, an interstitialAdKeepTime of 5000 calls lifecycle.b(5000),
                        // while 0, a negative value or no ad info skips it.
                        if (keepTime > 0L) {
                            lifecycle.b(keepTime);
                        }
                        lifecycle.e();
                    } catch (Exception e) {
                        TapADLogger.e("ActivityLifecycleDelegate: Failed to create view", e);
                        // Rethrown so the outer catch also logs and finishes; a failed view build
                        // therefore writes two log lines.
                        throw e;
                    }
                    // The view is set only after the whole build succeeded; the return skips the
                    // finish() below.
                    setContentView(contentView);
                    return;
                } catch (Exception e) {
                    TapADLogger.e("BaseStubActivity: Failed to create content view", e);
                    finish();
                    return;
                }
            }
            TapADLogger.e("InterstitialAdDelegate: Failed to get interstitial bridge");
            TapADLogger.e("ActivityLifecycleDelegate: Delegate setup failed");
        } else {
            error = "ActivityLifecycleDelegate: No callback ID provided";
            TapADLogger.e(error);
            TapADLogger.e("ActivityLifecycleDelegate: Failed to extract intent data");
        }
        // Reached by every failure branch except a factory exception and a failed view build,
        // which finish earlier.
        TapADLogger.e("BaseStubActivity: Failed to initialize lifecycle delegate");
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ActivityLifecycleDelegate delegate = lifecycleDelegate;
        if (delegate != null) {
            Handler handler = delegate.g;
            if (handler != null) {
                Runnable task = delegate.h;
                if (task != null) {
                    // The same cancellation as in onPause, so a destroy that arrives without a
                    // pause still removes the pending task.
                    handler.removeCallbacks(task);
                }
            }
            delegate.g = null;
            delegate.h = null;
            InterstitialAdDelegate adDelegate = delegate.e;
            if (adDelegate != null) {
                y9 components = adDelegate.d;
                if (components != null) {
                    ba playback = components.f;
                    if (playback != null) {
                        te player = playback.g;
                        if (player != null) {
                            // After pausing and calling a(), both references are cleared, so later
                            // overlay callbacks find no player to act on.
                            player.pause();
                            playback.g.a();
                            playback.g = null;
                            playback.h = null;
                        }
                    }
                    ca interaction = components.i;
                    if (interaction != null) {
                        // After c() the three references are dropped.
                        interaction.c();
                        interaction.b = null;
                        interaction.d = null;
                        interaction.c = null;
                    }
                    w9 holder = components.g;
                    if (holder != null) {
                        j5 target = holder.b;
                        if (target != null) {
                            try {
                                // Anything thrown here is swallowed so the rest of the teardown
                                // still runs.
                                target.a(new o4());
                            } catch (Throwable ignored) {
                                // errors while detaching are ignored
                            }
                        }
                    }
                    fa displayTracker = components.h;
                    if (displayTracker != null) {
                        AdInfo trackedAd = displayTracker.a;
                        // The display is reported at most once: c is checked and set before
                        // sending, and only ads with trackBackData are reported.
                        if (trackedAd != null && trackedAd.trackBackData != null && !displayTracker.c) {
                            displayTracker.c = true;
                            // The difference from the current time in milliseconds; if b is 4000
                            // ms before now, display_duration is 4000.
                            long duration = System.currentTimeMillis() - displayTracker.b;
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("orientation", displayTracker.a());
                            map.put("render_type", "interstitial_graphic");
                            map.put("close_reason", "activity_destroy");
                            ObservabilityManager observability = ObservabilityManager.a();
                            AdInfo ad = displayTracker.a;
                            String trackBack = ad.trackBackData.a;
                            String trackId = ad.trackId;
                            AdType adKind = AdType.InterstitialAd;
                            // The event is sent only when observability.d is set, and a send error
                            // is logged, never rethrown.
                            if (observability.d) {
                                try {
                                    observability.b("cc205b35",
                                            new pk().a(trackBack).b(trackId).a(adKind).a(Long.valueOf(duration), "display_duration")
                                            .a(map).a());
                                } catch (Exception e) {
                                    TapADLogger.e("ObservabilityManager: Error tracking interstitial_auto_close", e);
                                }
                            }
                        }
                    }
                    TapAdAppIconView appIconView = components.o.k;
                    if (appIconView != null) {
                        AppIconView iconView = appIconView.a;
                        if (iconView != null) {
                            iconView.a();
                        }
                    }
                }
                // Unregistering the callback id from aa.a undoes the lookup made in onCreate, so
                // the id no longer resolves to this bridge.
                if (adDelegate.e != null) {
                    try {
                        Integer callbackId = adDelegate.c;
                        aa.a.remove(callbackId);
                    } catch (Throwable ignored) {
                        // errors while unregistering are ignored
                    }
                    adDelegate.e = null;
                }
            }
            cf tracker = delegate.i;
            if (tracker != null) {
                // Calls b() on the tracker and then drops it, so a repeated destroy skips this
                // step.
                tracker.b();
                delegate.i = null;
            }
            delegate.j.a = 0L;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ActivityLifecycleDelegate delegate = lifecycleDelegate;
        if (delegate != null) {
            InterstitialAdDelegate adDelegate = delegate.e;
            if (adDelegate != null) {
                // Besides forwarding to adDelegate.b(), the pending task is cancelled and the
                // handler fields cleared, so that task never runs after a pause.
                adDelegate.b();
            }
            Handler handler = delegate.g;
            if (handler != null) {
                Runnable task = delegate.h;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
            }
            delegate.g = null;
            delegate.h = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityLifecycleDelegate delegate = lifecycleDelegate;
        if (delegate != null) {
            // Resuming only hands control to delegate.d(); nothing is rescheduled here.
            delegate.d();
        }
    }

}
