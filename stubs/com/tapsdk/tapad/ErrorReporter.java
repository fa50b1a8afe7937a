package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.Map;

/* Stand-in for the ad SDK's error reporter: logs the error. */
public class ErrorReporter {
    public static void report(ErrorCode code, Throwable error, Map<String, ?> params) {
        TapADLogger.e(code + " " + params, error);
    }
}
