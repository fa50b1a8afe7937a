package com.tapsdk.tapad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* Stand-in for the ad SDK's background executor: one worker thread. */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
