package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/* Stand-in for the ad SDK's place of the advertised app's downloaded APK (where ApkChecker looks). */
public class ApkFileResolver {
    public static File getApkFile(Context context, AdInfo adInfo) {
        return new File(context.getCacheDir(), adInfo.appInfo.packageName + ".apk");
    }
}
