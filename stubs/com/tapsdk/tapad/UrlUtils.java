package com.tapsdk.tapad;

import android.webkit.URLUtil;

/* Stand-in for the ad SDK's URL check: an http(s) or file URL. */
public class UrlUtils {
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url);
    }
}
