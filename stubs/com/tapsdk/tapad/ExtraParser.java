package com.tapsdk.tapad;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the ad SDK's parser of an ad's extra JSON: whether the reward reminder is on
 * ("enabled") and its icon ("iconUrl"). */
public class ExtraParser {
    public static final ExtraParser EMPTY = new ExtraParser(false, "");
    public final boolean enabled;
    public final String iconUrl;

    ExtraParser(boolean enabled, String iconUrl) {
        this.enabled = enabled;
        this.iconUrl = iconUrl;
    }

    public static ExtraParser parse(String extra) {
        if (extra == null || extra.isEmpty()) {
            return EMPTY;
        }
        try {
            JSONObject json = new JSONObject(extra);
            return new ExtraParser(json.optBoolean("enabled"), json.optString("iconUrl"));
        } catch (JSONException e) {
            return EMPTY;
        }
    }
}
