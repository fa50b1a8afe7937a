package com.tapsdk.tapad;

/* Stand-in for the ad SDK's remote switches: nothing is fetched here, so every key has its default. */
public class RemoteConfig {
    public static <T> T get(String key, Class<T> type, T defaultValue) {
        return defaultValue;
    }
}
