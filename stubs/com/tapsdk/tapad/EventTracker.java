package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad SDK's playable page tracker: hands each page event to EventReporter. */
public class EventTracker {
    public final long startTime = System.currentTimeMillis();
    public final String requestId;
    public final String trackId;
    public final String adType;

    public EventTracker(String requestId, String trackId, String adType) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }

    public void trackRenderEvent(Map<String, Object> params) {
        EventReporter.getInstance().trackEvent("webview_render", withIds(params));
    }

    public void trackWebviewPageStarted(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_url", url);
        EventReporter.getInstance().trackEvent("webview_page_started", withIds(params));
    }

    public void trackWebviewError(String description, int errorCode, String failingUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("error_msg", description);
        params.put("page_url", failingUrl);
        EventReporter.getInstance().trackEvent("webview_error", withIds(params));
    }

    private Map<String, Object> withIds(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>(params);
        all.put("request_id", requestId);
        all.put("track_id", trackId);
        all.put("ad_type", adType);
        return all;
    }
}
