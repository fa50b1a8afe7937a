package com.tapsdk.tapad;

import java.util.HashMap;

/* Stand-in for the ad SDK's wrapper that a shown ad's events reach: the ad's interaction listener.
 * A playable screen's close comes in one too, built with what closed it (action, reason, params). */
public class AdEventListenerWrapper {
    public final TapRewardVideoAd.RewardAdInteractionListener listener;
    public String action;
    public String reason;
    public HashMap<String, Object> params;

    public AdEventListenerWrapper(TapRewardVideoAd.RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public AdEventListenerWrapper(Builder builder) {
        listener = null;
        action = builder.action;
        reason = builder.reason;
        params = builder.params;
    }

    @Override
    public String toString() {
        return action + " " + reason + " " + params;
    }

    public static class Builder {
        public String action;
        public String reason;
        public final HashMap<String, Object> params = new HashMap<>();

        public Builder putParam(Object value, String key) {
            params.put(key, value);
            return this;
        }
    }
}
