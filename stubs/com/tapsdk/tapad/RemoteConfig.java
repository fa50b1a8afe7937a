package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the ad SDK's remote switches: nothing is fetched here, so every key has its default
 * unless a value was put in values (as the server would send it). */
public class RemoteConfig {
    public static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return value != null ? type.cast(value) : defaultValue;
    }
}
