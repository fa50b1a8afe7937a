package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

/* Stand-in for the ad SDK's permission check. */
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
