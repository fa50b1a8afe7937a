package com.tapsdk.tapad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/* Stand-in for the ad SDK's page opener: a URL opens in the device's browser. */
public class AdOpener {
    public static boolean open(Activity activity, String url, AdInfo adInfo) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the ad's landing page (its button's address). */
    public static boolean open(Activity activity, boolean deepLink, AdInfo adInfo, AdInteractionState state) {
        return adInfo.btnInteractionInfo != null && open(activity, adInfo.btnInteractionInfo.landingUrl, adInfo);
    }
}
