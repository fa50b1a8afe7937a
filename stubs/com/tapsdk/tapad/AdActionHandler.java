package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

/* Stand-in for the ad SDK's click action: the click monitor URLs are reported; a download ad
 * (interaction type 1) starts its download, any other ad opens its landing page. */
public class AdActionHandler {
    public static boolean handleClick(Activity activity, AdInfo adInfo, AdInteractionState state, int type,
                                      boolean report, boolean fromShake, Object extra) {
        TapADLogger.d("ad click type=" + type);
        MonitorReporter.report(adInfo.clickMonitorUrls, null, adInfo.getClickMonitorHeaderListWrapper());
        InteractionInfo info = adInfo.btnInteractionInfo;
        if (info == null) {
            return false;
        }
        if (info.interactionType == 1 && state != null) {
            state.dispatch(new AdInteractionState.DownloadStartEvent());
            return true;
        }
        return AdOpener.open(activity, info.landingUrl, adInfo);
    }
}
