package com.tapsdk.tapad;

import android.util.Log;

import java.util.Map;

/** Stand-in for the ad SDK's event reporter: logs each event with its parameters. */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event, Map<String, Object> params) {
        Log.i("TapAD", "event " + event + " " + params);
    }
}
