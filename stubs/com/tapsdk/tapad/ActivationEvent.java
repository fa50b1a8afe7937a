/*
 * Holds a click's type, source, position, trigger and extras copied from a Builder, and formats
 * them for logging.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

/* Stand-in for the ad SDK's click (activation) event: the interaction type and where it came from. */
public class ActivationEvent {
    public final int type;
    public final String source;
    public final String position;
    public final String trigger;
    public final HashMap<String, Object> extras;

    public ActivationEvent(Builder builder) {
        type = builder.type;
        source = builder.source;
        position = builder.position;
        trigger = builder.trigger;
        extras = builder.extras;
    }

    @Override
    public String toString() {
        return "click type=" + type + " source=" + source + " position=" + position + " trigger=" + trigger
                + " extras=" + extras;
    }

    public static class Builder {
        public final int type;
        public String source;
        public String position;
        public String trigger;
        public HashMap<String, Object> extras;

        public Builder(int type) {
            this.type = type;
        }
    }
}
