package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/* Stand-in for the ad SDK's check for a downloaded APK of the advertised app (in the app's cache). */
public class ApkChecker {
    public static boolean isApkDownloaded(Context context, AdInfo adInfo) {
        String packageName = adInfo.appInfo.packageName;
        return packageName != null && new File(context.getCacheDir(), packageName + ".apk").isFile();
    }
}
