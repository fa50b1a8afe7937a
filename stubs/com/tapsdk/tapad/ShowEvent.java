package com.tapsdk.tapad;

import java.util.HashMap;

/* Stand-in for the ad SDK's show event: the parameters a shown ad reports. */
public class ShowEvent {
    public final HashMap<String, Object> params;
    public final HashMap<String, Object> extraParams;

    public ShowEvent(Builder builder) {
        params = builder.params;
        extraParams = builder.extraParams;
    }

    @Override
    public String toString() {
        return "show " + params + " " + extraParams;
    }

    public static class Builder {
        public AdType adType;
        public final HashMap<String, Object> params = new HashMap<>();
        public final HashMap<String, Object> extraParams = new HashMap<>();
    }
}
