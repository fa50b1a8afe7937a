package com.tapsdk.tapad;

import java.util.HashMap;

/* Stand-in for the ad SDK's exposure event: how much of the ad was seen, for how long, and its tags. */
public class ExposureEvent {
    public final int visiblePercent;
    public final long durationMs;
    public final HashMap<String, Object> params;

    public ExposureEvent(Builder builder) {
        visiblePercent = builder.visiblePercent;
        durationMs = builder.durationMs;
        params = builder.params;
    }

    @Override
    public String toString() {
        return "exposure " + visiblePercent + "% " + durationMs + " ms " + params;
    }

    public static class Builder {
        public int visiblePercent;
        public long durationMs;
        public final HashMap<String, Object> params = new HashMap<>();

        public Builder put(Object value, String key) {
            params.put(key, value);
            return this;
        }
    }
}
