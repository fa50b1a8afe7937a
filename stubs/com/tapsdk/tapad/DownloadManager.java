package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the ad SDK's download manager. Nothing can be downloaded here (no network): a started
 * task fails at once (status 8) and its listeners hear of it. */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    public final Map<String, AdTask> activeTasks = new ConcurrentHashMap<>();
    public final Map<String, DownloadState> taskStates = new ConcurrentHashMap<>();

    public static DownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public void start(String key, DownloadRequest request, File directory) {
        TapADLogger.d("download " + request.urls + " failed: no network here");
        taskStates.put(key, new DownloadState(8));
        DownloadCallbackRegistry.instance().dispatch(new DownloadEvent(key, 8, null));
    }

    public void cancel(String key) {
        activeTasks.remove(key);
    }
}
