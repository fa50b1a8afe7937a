package com.tapsdk.tapad;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the ad SDK's registry of download listeners, by task key. */
public class DownloadCallbackRegistry {
    private static final DownloadCallbackRegistry INSTANCE = new DownloadCallbackRegistry();
    private final Map<String, List<DownloadEventListener>> listeners = new ConcurrentHashMap<>();

    public interface DownloadEventListener {
        void onDownloadEvent(DownloadEvent event);
    }

    public static DownloadCallbackRegistry instance() {
        return INSTANCE;
    }

    public void register(String key, DownloadEventListener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregister(String key, DownloadEventListener listener) {
        List<DownloadEventListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatch(DownloadEvent event) {
        List<DownloadEventListener> list = listeners.get(event.key);
        if (list != null) {
            for (DownloadEventListener listener : list) {
                listener.onDownloadEvent(event);
            }
        }
    }
}
