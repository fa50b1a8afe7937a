package com.tapsdk.tapad;

import android.app.Activity;
import android.app.AlertDialog;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/* Stand-in for the ad SDK's compliance dialog: before a download ad (interaction type 1) plays, its
 * app's maker and version are shown once; the download button is an activation click. */
public class ComplianceDialogManager {
    private final Set<AdInfo> shown = Collections.newSetFromMap(new WeakHashMap<>());

    public interface Callback {
        void onShow();

        void onDismiss();
    }

    public static class Holder {
        public static final ComplianceDialogManager INSTANCE = new ComplianceDialogManager();
    }

    public boolean shouldShow(Activity activity, AdInfo adInfo) {
        return adInfo != null && adInfo.btnInteractionInfo != null
                && adInfo.btnInteractionInfo.interactionType == 1 && !shown.contains(adInfo);
    }

    public void show(Activity activity, AdInfo adInfo, Callback callback, Runnable onActivate) {
        shown.add(adInfo);
        new AlertDialog.Builder(activity)
                .setTitle(adInfo.materialInfo != null ? adInfo.materialInfo.title : "")
                .setMessage(adInfo.appInfo.developerName + "\n"
                        + activity.getString(R.string.tapad_ad_version_title, adInfo.appInfo.versionName))
                .setPositiveButton(R.string.tapad_banner_download, (dialog, which) -> onActivate.run())
                .setNegativeButton(R.string.tapad_btn_close, null)
                .setOnDismissListener(dialog -> callback.onDismiss())
                .show();
        callback.onShow();
    }
}
