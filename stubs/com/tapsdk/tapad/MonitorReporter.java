package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.util.HashMap;
import java.util.List;

/* Stand-in for the ad SDK's monitor reporter: logs each monitor URL it would call (no network here). */
public class MonitorReporter {
    public static void report(List<String> urls, HashMap<String, String> params, List<DynamicHeader> headers) {
        if (urls != null) {
            for (String url : urls) {
                TapADLogger.d("monitor " + url + (params != null ? " " + params : ""));
            }
        }
    }
}
