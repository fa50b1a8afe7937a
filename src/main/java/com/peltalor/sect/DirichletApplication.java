/*
 * Application subclass that stores itself in a static field on creation and starts the TapAd SDK
 * only when initializeSdk is called explicitly. initializeSdk is synchronized, runs at most once
 * successfully and needs onCreate to have run first.
 */
package com.peltalor.sect;

import android.app.Application;
import android.util.Log;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;

import ads.CustomAdController;

public class DirichletApplication extends Application {

    public static boolean sdkInitialized = false;
    public static DirichletApplication instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // initializeSdk reads this static field as the SDK context; until it is set, calls to
        // initializeSdk return without initializing.
        instance = this;
        Log.d("DirichletAd", "App created, SDK init deferred until privacy consent");
    }

    /**
     * 隐私协议同意后调用，初始化 SDK
     */
    public static synchronized void initializeSdk() {
        // The synchronized method plus this flag turns repeat calls into no-ops.
        if (sdkInitialized) {
            Log.d("DirichletAd", "SDK already initialized, skipping");
            return;
        }
        if (instance == null) {
            Log.e("DirichletAd", "App context not ready");
            return;
        }

        try {
            TapAdConfig config = new TapAdConfig.Builder()
                    .withMediaId(1103279L)
                    .withMediaName("修仙宗门模拟器")
                    .withMediaKey("YOUR_MEDIA_KEY")
                    .enableDebug(true)
                    .shakeEnabled(true)
                    .withCustomController(new CustomAdController())
                    .build();

            TapAdSdk.init(instance, config);
            // Set only after init returns normally, so a call that threw leaves the flag false and
            // a later call tries again.
            sdkInitialized = true;
            Log.d("DirichletAd", "SDK initialized successfully after privacy consent");
        } catch (Exception e) {
            Log.e("DirichletAd", "SDK init failed", e);
        }
    }
}
