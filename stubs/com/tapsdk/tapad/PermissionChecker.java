package com.tapsdk.tapad;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the ad SDK's app-permission panel of a download ad: shown once per app that has a
 * permission page, as a dialog whose download button activates the ad.
 */
public class PermissionChecker {

    public interface Callback {
        void onShow();

        void onDismiss();
    }

    public static class Holder {
        public static final PermissionChecker INSTANCE = new PermissionChecker();
    }

    private final Set<String> shownApps = new HashSet<>();
    private final WeakHashMap<Activity, AlertDialog> showing = new WeakHashMap<>();

    public boolean shouldShow(Activity activity, AdInfo adInfo) {
        return adInfo.appInfo != null && !TextUtils.isEmpty(adInfo.appInfo.permissionUrl)
                && !shownApps.contains(adInfo.appInfo.packageName) && !isShowing(activity);
    }

    public void show(Activity activity, AdInfo adInfo, Callback callback, Runnable activation) {
        shownApps.add(adInfo.appInfo.packageName);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(adInfo.appInfo.appName)
                .setMessage(adInfo.appInfo.permissionUrl)
                .setPositiveButton("立即下载", (d, which) -> activation.run())
                .setNegativeButton(R.string.tapad_btn_close, null)
                .create();
        dialog.setOnShowListener(d -> callback.onShow());
        dialog.setOnDismissListener(d -> {
            showing.remove(activity);
            callback.onDismiss();
        });
        showing.put(activity, dialog);
        dialog.show();
    }

    public boolean isShowing(Activity activity) {
        return showing.containsKey(activity);
    }
}
